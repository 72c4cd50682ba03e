package ru.pelraro.ui

/**
 * What a mails list asks of its screen: a message in a snackbar, and the portal kit's delegate.
 */
interface MailsListHost : PortalKitDelegateHost {
    fun showSnackbarMessage(message: String)
}
