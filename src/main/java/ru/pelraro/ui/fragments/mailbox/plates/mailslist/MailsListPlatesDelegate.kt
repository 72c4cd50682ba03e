package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.view.ViewGroup
import ru.pelraro.data.entities.MailMessage

/**
 * The plates under the letters of a list.
 */
interface MailsListPlatesDelegate {

    /** Binds the letter's plates into the container under its row. */
    fun bindPlates(message: MailMessage, container: ViewGroup)

    /** Told of what happens on a bound plate. */
    interface Callback

    /** The letter a plate was bound to. */
    interface PlateInfo {
        val messageId: String
        val folderId: Long
    }
}
