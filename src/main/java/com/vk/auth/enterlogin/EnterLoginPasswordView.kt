package com.vk.auth.enterlogin

import com.vk.auth.base.AuthView

/** The sign-in's login and password screen. */
interface EnterLoginPasswordView : AuthView {
    fun lockLoginButton(lock: Boolean)
}
