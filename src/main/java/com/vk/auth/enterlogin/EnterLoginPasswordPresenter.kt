/*
 * Keeps the typed login, trimmed, and the password, and unlocks the login button only when both
 * are non-empty. The login click starts a login-and-password sign-in through the base doAuth. The
 * password-aware observer and the two overridden hooks come from BasePasswordAuthPresenter.
 */
package com.vk.auth.enterlogin

import com.vk.auth.base.BasePasswordAuthPresenter
import com.vk.auth.common.R
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.ForgetPasswordRestoreReason
import com.vk.auth.main.SignUpRouter
import com.vk.superapp.api.states.VkAuthState

/** Sign-in by login and password; a wrong one shows the error, and from the second time the restore dialog. */
class EnterLoginPasswordPresenter(private var login: String) : BasePasswordAuthPresenter<EnterLoginPasswordView>() {

    private var password = ""

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.UNKNOWN

    override fun attachView(view: EnterLoginPasswordView) {
        super.attachView(view)
        // Brings the button in line with state kept while no view was attached, because
        // updateLoginButton does nothing while view is null.
        updateLoginButton()
    }

    override fun createAuthObserver(): PresenterAuthObserver = BasePasswordPresenterAuthObserver()

    fun onLoginChanged(login: String, password: String) {
        this.login = login.trim()
        this.password = password
        updateLoginButton()
    }

    fun onLoginClick() {
        // Repeats the non-empty check, so a click never starts a sign-in with an empty login or
        // password.
        if (login.isNotEmpty() && password.isNotEmpty()) doAuth(VkAuthState.byLoginPassword(login, password))
    }

    fun onSignUpClick() {
        (authRouter as SignUpRouter).openEnterPhone()
    }

    override fun onForgetPasswordClick() {
        authRouter.openRestore(ForgetPasswordRestoreReason(login))
    }

    override fun showIncorrectLoginError() {
        view?.showErrorMessage(getString(R.string.vk_auth_incorrect_login_title))
    }

    private fun updateLoginButton() {
        // The login is compared after trimming, so a login of spaces alone keeps the button
        // locked.
        view?.lockLoginButton(login.isEmpty() || password.isEmpty())
    }
}
