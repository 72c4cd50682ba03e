package ru.pelraro.ui

/**
 * What a mails list asks of its screen: a message in a snackbar.
 */
interface MailsListHost {
    fun showSnackbarMessage(message: String)
}
