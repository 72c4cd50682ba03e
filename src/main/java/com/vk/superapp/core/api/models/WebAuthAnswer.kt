package com.vk.superapp.core.api.models

import org.json.JSONObject

/** A mini app's OAuth token: the token under the name the app asked for, its lifetime, user and scope. */
data class WebAuthAnswer(
    val accessToken: String,
    val expiresIn: Int,
    val userId: Long,
    val scope: String?
) {
    companion object {
        fun parse(json: JSONObject, accessTokenParamName: String) = WebAuthAnswer(
            accessToken = json.getString(accessTokenParamName),
            expiresIn = json.optInt("expires_in"),
            userId = json.optLong("user_id"),
            scope = json.optString("scope").ifEmpty { null }
        )
    }
}
