/*
 * Lists the events the sign-in kit reports to the host. Each method has an empty default body, so
 * a host overrides only the ones it needs.
 */
package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.validation.VkPhoneValidationErrorReason

/** What the sign-in kit tells the host program; every call is optional. */
interface AuthCallback {
    fun onAuth(authResult: AuthResult) = Unit
    fun onSignUp(userId: Int, signUpData: SignUpData) = Unit
    fun onAdditionalSignUpError() = Unit
    fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) = Unit
    fun onPhoneValidationError(reason: VkPhoneValidationErrorReason) = Unit
    fun onRestoreBannedUserError() = Unit
    fun onRestoreDeactivatedUserError() = Unit
}
