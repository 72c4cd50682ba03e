/*
 * Resumes authentication after the server demands phone validation. The handler registers a
 * one-off AuthCallback with AuthLib, then starts phone verification through the bridge's manager.
 * A completed validation starts a new auth state built from the returned sid and hash. A postponed
 * validation continues the original state through its silent token. Both outcomes are handed to
 * authActionsDelegate.runAuth, and any other outcome goes to onFailure.
 */
package com.vk.auth.handlers

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.vk.auth.AuthHelper
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.AuthLib
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.validation.VkPhoneValidationErrorReason
import com.vk.auth.validation.VkValidatePhoneInfo
import com.vk.silentauth.SilentAuthInfoUtils
import com.vk.superapp.api.dto.auth.VkCheckSilentTokenStep
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.utils.WebLogger

class PhoneValidationRequiredHandler(
    context: Context,
    private val authActionsDelegate: VkAuthActionsDelegate,
    private val authTag: String? = null,
    private val onFailure: (() -> Unit)? = null
) {

    /**
     * The AuthHelper.auth calls below receive the application context, not the context passed to
     * the constructor.
     */
    private val appContext = context.applicationContext

    fun onPhoneValidationRequired(
        activity: FragmentActivity,
        exception: AuthExceptions.PhoneValidationRequiredException,
        modifiedUser: VkFastLoginModifiedUser?,
        silentAuthSource: SilentAuthSource
    ) {
        val authState = exception.authState
        val phoneInfo = VkValidatePhoneInfo.fromAuthException(exception)
        val optional = exception.optional

        val callback = object : AuthCallback {

            override fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) {
                // The callback unregisters itself first, so it reacts to only one validation
                // outcome and later auth events don't reach it.
                AuthLib.removeAuthCallback(this)

                // Only Internal results carry sid and hash. Any other result is logged and ends
                // here without resuming auth or calling onFailure.
                if (result !is VkPhoneValidationCompleteResult.Internal) {
                    WebLogger.e("Wrong result on auth.validatePhoneConfirm after phone validating on auth: there is no sid and hash")
                    return
                }

                val newState = VkAuthState.forPhoneActivationSid(result.sid, result.hash).apply {
                    // Steps already skipped on the original state stay skipped in the new flow.
                    skippedSilentTokenSteps.addAll(authState.skippedSilentTokenSteps)
                }
                val authObservable = AuthHelper.auth(appContext, newState, modifiedUser, silentAuthSource, authTag)
                authActionsDelegate.runAuth(newState, authObservable)
            }

            override fun onPhoneValidationError(reason: VkPhoneValidationErrorReason) {
                AuthLib.removeAuthCallback(this)

                // Validation postponed: continue auth via the silent token, skipping the phone step
                if (reason == VkPhoneValidationErrorReason.LATER && optional != null) {
                    // This changes the exception's own authState, which is then reused for the
                    // silent-token auth.
                    authState.addSkippedStep(VkCheckSilentTokenStep.PHONE_VALIDATION)
                    val silentAuthInfo = SilentAuthInfoUtils.createSilentAuthInfo(
                        optional.silentToken,
                        optional.silentTokenUuid,
                        optional.silentTokenTtl,
                        authTag
                    )
                    val authObservable = AuthHelper.auth(appContext, authState, silentAuthInfo, modifiedUser, silentAuthSource)
                    authActionsDelegate.runAuth(authState, authObservable)
                } else {
                    // This covers every reason other than LATER, and also LATER without optional
                    // token data. A null onFailure means nothing happens.
                    onFailure?.invoke()
                }
            }
        }
        // The callback is registered before verifyUserPhone starts, so it is in place for whatever
        // outcome the validation reports.
        AuthLib.addAuthCallback(callback)
        val phoneValidationManager = AuthLibBridge.getPhoneValidationManager()
        phoneValidationManager.verifyUserPhone(activity, phoneInfo, true, false)
    }
}
