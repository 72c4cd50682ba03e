/*
 * Wraps a login view: showLogin calls go to the wrapped view, and cancel() goes to the presenter.
 */
package ru.pelraro.ui.account.login

import ru.pelraro.presenter.PresenterFactory

class LoginViewProxy(root: LoginContract.View, presenterFactory: PresenterFactory) : LoginContract.View {
    private val view = root
    /**
     * Declared after view and given this proxy as its view, so a login event emitted while the
     * presenter is built already finds view set.
     */
    private val presenter = presenterFactory.createLoginPresenter(this)

    override fun showLogin(login: String, password: String?, domain: String?) {
        view.showLogin(login, password, domain)
    }

    fun cancel() {
        presenter.cancel()
    }
}
