package com.vk.auth.verification.base

/** What the code check screen waits for: an SMS, the code in the VK app, or a reset call, since [time]. */
sealed class CodeState(val time: Long) {
    class SmsWait(time: Long, val delay: Long) : CodeState(time)
    class AppWait(time: Long) : CodeState(time)
    class CallResetWait(time: Long, val delay: Long) : CodeState(time)

    companion object {
        /** How long a code is waited for before it can be sent again, in ms. */
        const val DEFAULT_DELAY = 60_000L
    }
}
