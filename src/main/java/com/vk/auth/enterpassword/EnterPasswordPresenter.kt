/*
 * Keeps the two typed password fields and locks the view's Continue button until the first field
 * is non-empty and equal to the repeat. A click hands the password to the sign-up strategy only in
 * that state. The lock is applied again on attach, so a recreated view starts right.
 */
package com.vk.auth.enterpassword

import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.main.AuthStatSender

/** Password step of sign-up: Continue opens once the password is given and repeated alike. */
class EnterPasswordPresenter : BaseAuthPresenter<EnterPasswordView>() {

    private var password = ""
    private var repeat = ""

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.UNKNOWN

    override fun attachView(view: EnterPasswordView) {
        super.attachView(view)
        updateContinue()
    }

    fun onPasswordChanged(password: String, repeat: String) {
        this.password = password
        this.repeat = repeat
        updateContinue()
    }

    fun onContinueClick() {
        if (isComplete()) signUpStrategy.onPasswordEnteredInternal(password, authActionsDelegate)
    }

    /**
     * Two empty fields give false, so an empty pair never unlocks Continue.
     */
    private fun isComplete() = password.isNotEmpty() && password == repeat

    private fun updateContinue() {
        view?.lockContinueButton(!isComplete())
    }
}
