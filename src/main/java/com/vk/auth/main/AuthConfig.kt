package com.vk.auth.main

/**
 * One sign-in's shared parts, set up by the sign-in activity: the data the sign-up collects, the
 * router to the screens and the sign-up's next steps (the last two as far as the host has them).
 */
class AuthConfig(
    val dataHolder: SignUpDataHolder,
    val authRouter: AuthRouter? = null,
    val signUpStrategy: SignUpStrategy? = null
)
