/*
 * Declares the view and presenter contracts for the code-check screen: the view shows code states,
 * sets the code and exposes code text changes as an Observable, while the presenter reacts to
 * continue, resend and restore clicks.
 */
package com.vk.auth.verification.base

import com.vk.auth.base.AuthPresenter
import com.vk.auth.base.AuthView
import com.vk.auth.main.AuthStatSender
import com.vk.rx.TextViewTextChangeEvent
import io.reactivex.rxjava3.core.Observable

internal interface CheckContract {

    interface CheckView : AuthView {
        fun showCodeKeyboard()
        fun unlockContinueButton()
        fun showByCodeState(codeState: CodeState)
        fun setCode(code: String)
        fun codeChangeEvents(): Observable<TextViewTextChangeEvent>
    }

    interface CheckPresenter<V : CheckView> : AuthPresenter<V> {

        /**
         * Every presenter reports its screen as PHONE_CODE unless an implementation overrides this
         * default.
         */
        override val authScreen: AuthStatSender.Screen
            get() = AuthStatSender.Screen.PHONE_CODE

        fun onContinueClick()
        fun onResendClick()
        fun onRestoreClicked(login: String)
    }

}
