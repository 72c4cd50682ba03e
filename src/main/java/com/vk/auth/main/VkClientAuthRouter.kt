package com.vk.auth.main

/** The router of the kit's sign-in activity: the sign-up's screens and the password that extends a partial token. */
interface VkClientAuthRouter : SignUpRouter {
    fun openAskPassword(partialToken: String, extendHash: String)
}
