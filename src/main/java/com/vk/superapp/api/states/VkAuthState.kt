package com.vk.superapp.api.states

/** How the user signs in: the OAuth grant and its fields, sent to the token endpoint. */
class VkAuthState private constructor(val params: Map<String, String>) {

    companion object {
        fun empty() = VkAuthState(linkedMapOf())

        fun byLoginPassword(login: String, password: String) = VkAuthState(
            linkedMapOf("grant_type" to "password", "username" to login, "password" to password)
        )
    }
}
