/*
 * Gives password presenters an escalating response to repeated wrong-password answers: an inline
 * error each time, plus a forgot-password dialog from the second failure on.
 */
package com.vk.auth.base

import com.vk.auth.common.R
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.models.AuthAnswer

abstract class BasePasswordAuthPresenter<V : AuthView> : FacebookAuthPresenter<V>() {

    /**
     * Starts false and is set after the first incorrect login; nothing here resets it.
     */
    private var loginErrorShown: Boolean = false

    abstract fun onForgetPasswordClick()
    protected abstract fun showIncorrectLoginError()

    inner class BasePasswordPresenterAuthObserver : PresenterAuthObserver() {

        // The dialog check runs before the flag is set, so the first failure shows only
        // showIncorrectLoginError. Each later failure also gets the dialog, whose positive button
        // calls onForgetPasswordClick.
        override fun onIncorrectLoginData(authState: VkAuthState, answer: AuthAnswer) {
            if (loginErrorShown) {
                view?.showDialog(
                    getString(R.string.vk_auth_incorrect_login_title),
                    getString(R.string.vk_auth_incorrect_dialog_message),
                    getString(R.string.vk_auth_incorrect_dialog_positive_answer),
                    { onForgetPasswordClick() },
                    getString(R.string.vk_auth_incorrect_dialog_negative_answer),
                    null,
                    true
                )
            }

            showIncorrectLoginError()

            loginErrorShown = true
        }

    }

}
