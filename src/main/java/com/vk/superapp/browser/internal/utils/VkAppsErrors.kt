package com.vk.superapp.browser.internal.utils

import com.vk.api.sdk.exceptions.VKApiExecutionException
import org.json.JSONObject

/** The error data a failed bridge call hands the page: a client error, or the VK API's own. */
object VkAppsErrors {

    enum class Client(val code: Int, val reason: String) {
        UNKNOWN_ERROR(1, "Unknown error"),
        MISSING_PARAMS(2, "Missing required params"),
        INVALID_PARAMS(3, "Invalid params"),
        USER_DENIED(4, "User denied");

        fun toJson(): JSONObject = JSONObject()
            .put("error_type", "client_error")
            .put("error_data", JSONObject().put("error_code", code).put("error_reason", reason))
    }

    /** The API's error code and message when the call failed on the API; else an unknown client error. */
    fun provideForApi(t: Throwable): JSONObject =
        if (t is VKApiExecutionException) {
            JSONObject()
                .put("error_type", "api_error")
                .put("error_data", JSONObject().put("error_code", t.code).put("error_msg", t.detailMessage))
        } else {
            Client.UNKNOWN_ERROR.toJson()
        }
}
