package com.vk.auth.utils

import com.vk.auth.verification.base.CodeState
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult

/** The code check's first state from how the server sent the code (its delay in seconds). */
object ValidatePhoneUtils {
    fun getCodeState(result: VkAuthValidatePhoneResult, fallback: CodeState): CodeState {
        val now = System.currentTimeMillis()
        val delay = if (result.delaySec > 0) result.delaySec * 1000L else CodeState.DEFAULT_DELAY
        return when (result.validationType) {
            "sms" -> CodeState.SmsWait(now, delay)
            "app" -> CodeState.AppWait(now)
            "call_reset" -> CodeState.CallResetWait(now, delay)
            else -> fallback
        }
    }
}
