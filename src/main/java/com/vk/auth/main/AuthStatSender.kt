package com.vk.auth.main

/** The host's sign-in statistics (optional): which screen was passed, how a phone check went. */
interface AuthStatSender {
    enum class Screen { UNKNOWN, BIRTHDAY, PHONE_CODE }

    fun onScreenSuccess(screen: Screen) = Unit
    fun onValidatePhoneSuccess() = Unit
    fun onValidatePhoneError(error: Throwable) = Unit
}
