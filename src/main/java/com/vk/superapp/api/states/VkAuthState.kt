package com.vk.superapp.api.states

import com.vk.superapp.api.dto.auth.VkAuthCredentials

/** How the user signs in: the OAuth grant and its fields, sent to the token endpoint. */
class VkAuthState private constructor(val params: Map<String, String>) {

    /** The login and password of a password sign-in. */
    val authCredentials: VkAuthCredentials?
        get() = params["username"]?.let { VkAuthCredentials(it, params["password"]) }

    companion object {
        fun empty() = VkAuthState(linkedMapOf())

        fun byLoginPassword(login: String, password: String) = VkAuthState(
            linkedMapOf("grant_type" to "password", "username" to login, "password" to password)
        )
    }
}
