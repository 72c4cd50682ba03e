package com.vk.superapp.core.api.models

import org.json.JSONObject

/** The VK OAuth server's answer to a token request. */
data class AuthAnswer(
    val accessToken: String,
    val secret: String?,
    val userId: Int,
    val expiresIn: Int,
    val trustedHash: String?
) {
    companion object {
        fun parse(json: JSONObject) = AuthAnswer(
            accessToken = json.getString("access_token"),
            secret = json.optString("secret").ifEmpty { null },
            userId = json.optInt("user_id"),
            expiresIn = json.optInt("expires_in"),
            trustedHash = json.optString("trusted_hash").ifEmpty { null }
        )
    }
}
