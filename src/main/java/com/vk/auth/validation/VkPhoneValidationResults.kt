package com.vk.auth.validation

/** How a phone check asked for during sign-in ended. */
sealed class VkPhoneValidationCompleteResult {
    /** Checked inside the kit: the sid and hash that resume the sign-in. */
    class Internal(val sid: String, val hash: String) : VkPhoneValidationCompleteResult()

    /** Checked by the host program. */
    object External : VkPhoneValidationCompleteResult()
}

/** Why a phone check did not finish. */
enum class VkPhoneValidationErrorReason { LATER, CANCELLED, ERROR }
