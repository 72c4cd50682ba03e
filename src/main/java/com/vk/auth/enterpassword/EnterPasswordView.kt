package com.vk.auth.enterpassword

import com.vk.auth.base.AuthView

/** The sign-up's password screen. */
interface EnterPasswordView : AuthView {
    fun lockContinueButton(lock: Boolean)
}
