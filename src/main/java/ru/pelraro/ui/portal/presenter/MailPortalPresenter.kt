package ru.pelraro.ui.portal.presenter

/**
 * The presenter of the mail app in the portal: while its screen is started it answers the portal's
 * auth failures.
 */
interface MailPortalPresenter {
    fun onStart()

    fun onStop()
}
