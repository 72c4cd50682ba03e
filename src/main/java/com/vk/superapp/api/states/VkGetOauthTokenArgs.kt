package com.vk.superapp.api.states

/** A mini app's token request: the app, the scope, and the signed-in user's token and secret that sign it. */
data class VkGetOauthTokenArgs(
    val appId: Long,
    val scope: String,
    val accessToken: String,
    val secret: String?
) {
    fun toMap(): Map<String, String> = linkedMapOf(
        "client_id" to appId.toString(),
        "scope" to scope,
        "response_type" to "token"
    )
}
