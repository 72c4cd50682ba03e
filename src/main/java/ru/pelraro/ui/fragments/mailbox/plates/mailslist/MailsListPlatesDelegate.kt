package ru.pelraro.ui.fragments.mailbox.plates.mailslist

/**
 * The plates under the letters of a list.
 */
interface MailsListPlatesDelegate {

    /** Told of what happens on a bound plate. */
    interface Callback

    /** The letter a plate was bound to. */
    interface PlateInfo {
        val messageId: String
        val folderId: Long
    }
}
