package com.vk.superapp.core.api

import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

/** An error answer of the VK OAuth server: its `error` and `error_type` beside the description. */
class VKWebAuthException(
    val error: String,
    val errorType: String?,
    code: Int,
    url: String,
    description: String,
    banInfo: JSONObject?,
    /** The whole error answer, as the sign-in screens read it. */
    val answer: com.vk.superapp.core.api.models.AuthAnswer? = null
) : VKApiExecutionException(code, url, description, banInfo) {

    /** The server refused the login or password (OAuth's `invalid_client`). */
    val isInvalidPasswordError: Boolean
        get() = error == "invalid_client"
}
