package ru.pelraro.presenter

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.account.login.LoginContract
import ru.pelraro.ui.account.login.LoginPresenter

/**
 * Makes the presenters of a screen, over the screen's interactors.
 */
interface PresenterFactory {
    fun createLoginPresenter(view: LoginContract.View): LoginContract

    /** The presenters over the given interactors. */
    class Default(private val interactors: InteractorFactory) : PresenterFactory {
        override fun createLoginPresenter(view: LoginContract.View): LoginContract = LoginPresenter(interactors, view)
    }
}
