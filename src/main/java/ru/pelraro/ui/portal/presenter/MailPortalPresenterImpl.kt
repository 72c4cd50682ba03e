/*
 * Passes each auth failure from the mail portal interactor on to the AuthErrorHandler, and starts
 * or stops the interactor's listening together with this presenter.
 */
package ru.pelraro.ui.portal.presenter

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.AuthErrorHandler
import ru.pelraro.ui.portal.interactor.MailPortalInteractor
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MailPortalPresenterImpl")
internal class MailPortalPresenterImpl constructor(interactorFactory: InteractorFactory, private val errorDelegate: AuthErrorHandler) : MailPortalPresenter {

    private val interactor: MailPortalInteractor = interactorFactory.createMailPortalInteractor()

    init {
        // The observer is attached once, at construction, so failures published between onStart
        // and onStop reach the handler.
        interactor.authFailures.observe { authData -> errorDelegate.onAuthAccessDenied(authData.callback, authData.profile) }
    }

    override fun onStart() {
        interactor.onStart()
    }

    override fun onStop() {
        interactor.onStop()
    }
}
