/*
 * Checks an SMS code typed on the screen against the phone session through the base class's
 * confirmPhone. The typed code is kept from the view's change events, Continue unlocks when it
 * reaches codeLength characters, and detachView disposes that subscription. Resend asks the API to
 * validate the phone again and shows the code state its answer gives.
 */
package com.vk.auth.verification.sms

import com.vk.auth.utils.ValidatePhoneUtils
import com.vk.auth.verification.base.BaseCheckPresenter
import com.vk.auth.verification.base.CheckContract
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The SMS code check of the phone session [validationSid]: the code sent to the phone confirms it, and the
 * check goes on as [BaseCheckPresenter] tells.
 */
internal class SmsCheckPresenter(
    private val codeState: CodeState,
    info: CheckPresenterInfo,
    validationSid: String,
    private val codeLength: Int,
) : BaseCheckPresenter<CheckContract.CheckView>(info, validationSid) {

    private var codeChanges: Disposable? = null
    private var code = ""

    override fun attachView(view: CheckContract.CheckView) {
        super.attachView(view)
        view.showByCodeState(codeState)
        codeChanges = view.codeChangeEvents().subscribe {
            code = it.text.toString()
            // The button unlocks only on an exact length match, and deleting digits afterwards
            // does not lock it again.
            if (code.length == codeLength) view.unlockContinueButton()
        }
        view.showCodeKeyboard()
    }

    override fun detachView() {
        codeChanges?.dispose()
        super.detachView()
    }

    override fun onContinueClick() = confirmPhone(code)

    override fun onResendClick() {
        val phone = (info as? CheckPresenterInfo.SignUp)?.phone
        disposables.add(superappApi.auth.validatePhone(phone, validationSid, true, true, false, phone != null)
            .subscribe({
                statSender.onValidatePhoneSuccess()
                // An answer with an unknown validation type falls back to an SMS wait of
                // DEFAULT_DELAY starting now.
                view?.showByCodeState(ValidatePhoneUtils.getCodeState(it, CodeState.SmsWait(System.currentTimeMillis(), CodeState.DEFAULT_DELAY)))
            }, ::onError))
    }

    override fun onRestoreClicked(login: String) = Unit
}
