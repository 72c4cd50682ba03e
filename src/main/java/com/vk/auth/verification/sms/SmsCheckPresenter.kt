package com.vk.auth.verification.sms

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.SignUpRouter
import com.vk.auth.utils.ValidatePhoneUtils
import com.vk.auth.verification.base.CheckContract
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The SMS code check of the phone session [validationSid]. For the sign-up the confirmed phone goes to its
 * existing profile or on to the sign-up's data screens; for a sign-in the confirmed session signs in with
 * the sign-in's put-off steps.
 */
internal class SmsCheckPresenter(
    private val codeState: CodeState,
    private val info: CheckPresenterInfo,
    private val validationSid: String,
    private val codeLength: Int,
) : BaseAuthPresenter<CheckContract.CheckView>(), CheckContract.CheckPresenter<CheckContract.CheckView> {

    private var codeChanges: Disposable? = null
    private var code = ""

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.PHONE_CODE

    override fun attachView(view: CheckContract.CheckView) {
        super.attachView(view)
        view.showByCodeState(codeState)
        codeChanges = view.codeChangeEvents().subscribe {
            code = it.text.toString()
            if (code.length == codeLength) view.unlockContinueButton()
        }
        view.showCodeKeyboard()
    }

    override fun detachView() {
        codeChanges?.dispose()
        super.detachView()
    }

    override fun onContinueClick() {
        val info = info
        val phone = (info as? CheckPresenterInfo.SignUp)?.phone
        disposables.add(superappApi.auth.confirmPhone(phone, validationSid, code, null, null, false)
            .doOnSubscribe { progressCount++ }
            .doFinally { progressCount-- }
            .subscribe({
                statSender.onScreenSuccess(authScreen)
                if (info is CheckPresenterInfo.Auth) {
                    doAuth(VkAuthState.forPhoneActivationSid(it.sid, code).apply { skippedSilentTokenSteps.addAll(info.authState.skippedSilentTokenSteps) })
                } else if (phone != null && it.profileExist) {
                    signUpData.signUpSid = it.sid
                    (AuthLibBridge.authConfig.authRouter as SignUpRouter).openExistingProfile(phone, it.profile!!, !it.canSkipPassword)
                } else if (phone != null) {
                    signUpStrategy.onPhoneConfirmed(phone, it.sid, authActionsDelegate)
                }
            }, ::onError))
    }

    override fun onResendClick() {
        val phone = (info as? CheckPresenterInfo.SignUp)?.phone
        disposables.add(superappApi.auth.validatePhone(phone, validationSid, true, true, false, phone != null)
            .subscribe({
                statSender.onValidatePhoneSuccess()
                view?.showByCodeState(ValidatePhoneUtils.getCodeState(it, CodeState.SmsWait(System.currentTimeMillis(), CodeState.DEFAULT_DELAY)))
            }, ::onError))
    }

    override fun onRestoreClicked(login: String) = Unit

    private fun onError(error: Throwable) {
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
