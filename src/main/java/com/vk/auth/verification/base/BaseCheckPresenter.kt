package com.vk.auth.verification.base

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthLib
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.SignUpRouter
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.bridges.superappApi

/**
 * The base of the code checks of the phone session [validationSid]. The phone confirmed (by the code, or by
 * the token libverify gave its session), the check goes on as [info] says: a sign-in signs in by the session
 * with its put-off steps; a sign-up goes to the phone's existing profile or on to its data screens; a check
 * a sign-in asked for tells the kit's callbacks and closes.
 */
internal abstract class BaseCheckPresenter<V : CheckContract.CheckView>(
    protected val info: CheckPresenterInfo,
    protected val validationSid: String,
) : BaseAuthPresenter<V>(), CheckContract.CheckPresenter<V> {

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.PHONE_CODE

    protected fun confirmPhone(code: String?, token: String? = null, session: String? = null) {
        val info = info
        val phone = (info as? CheckPresenterInfo.SignUp)?.phone
        val hash = code ?: token.orEmpty()
        disposables.add(superappApi.auth.confirmPhone(phone, validationSid, code, token, session, false)
            .doOnSubscribe { progressCount++ }
            .doFinally { progressCount-- }
            .subscribe({
                statSender.onScreenSuccess(authScreen)
                view?.showErrorMessage("")
                if (info is CheckPresenterInfo.Auth) {
                    doAuth(VkAuthState.forPhoneActivationSid(it.sid, hash).apply { skippedSilentTokenSteps.addAll(info.authState.skippedSilentTokenSteps) })
                } else if (info is CheckPresenterInfo.Validation) {
                    AuthLib.forEachCallback { callback -> callback.onPhoneValidationCompleted(VkPhoneValidationCompleteResult.Internal(it.sid, hash)) }
                    authRouter.activity().finish()
                } else if (phone != null && it.profileExist) {
                    signUpData.signUpSid = it.sid
                    (AuthLibBridge.authConfig.authRouter as SignUpRouter).openExistingProfile(phone, it.profile!!, !it.canSkipPassword)
                } else if (phone != null) {
                    signUpStrategy.onPhoneConfirmed(phone, it.sid, authActionsDelegate)
                }
            }, ::onError))
    }

    protected fun onError(error: Throwable) {
        view?.showErrorMessage(
            when {
                error is VKApiExecutionException && error.code == WRONG_CODE -> getString(R.string.vk_auth_check_wrong_code)
                error is VKApiExecutionException && error.isFloodError() -> getString(R.string.vk_auth_sign_up_flood)
                error is VKApiExecutionException && error.code != VKApiExecutionException.IO_ERROR -> error.detailMessage
                else -> getString(R.string.vk_auth_load_network_error)
            }
        )
    }

    companion object {
        /** The API's answer to a code that is not the session's. */
        private const val WRONG_CODE = 1110
    }
}
