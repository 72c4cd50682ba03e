package com.vk.auth.api.models

/** A finished VK sign-in: the user's access token and secret, the user id and the trusted-device hash. */
data class AuthResult(
    val accessToken: String,
    val secret: String?,
    val uid: Int,
    val trustedHash: String? = null
)
