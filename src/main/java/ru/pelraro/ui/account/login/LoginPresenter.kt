/*
 * Shows each login event from the interactor through the view (login, password and domain) and
 * passes cancel() on to the interactor.
 */
package ru.pelraro.ui.account.login

import ru.pelraro.interactor.InteractorFactory

class LoginPresenter(
        interactorFactory: InteractorFactory,
        val view: LoginContract.View) : LoginContract {

    private val interactor = interactorFactory.createLoginInteractor()

    init {
        interactor
                .loginEvent
                .observe {
                    view.showLogin(it.login, it.password, it.domain)
                }
    }

    override fun cancel() {
        interactor.cancel()
    }
}
