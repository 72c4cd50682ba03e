package ru.pelraro.ui.presentation

import ru.pelraro.arch.channel.EventChannel
import ru.pelraro.mailbox.cmd.MailboxCommand

/**
 * Moves and copies the mails and threads of an edit operation; tells its outcome over channels.
 */
interface MailEditActions {
    val senderNamesSource: EventChannel<MailboxCommand<Array<String>, Unit>>
    val pageRangeSource: EventChannel<MailboxCommand<PageRange, Unit>>
    val completionSource: EventChannel<MailboxCommand<Unit, Unit>>

    fun executeEdit(update: Boolean)
    fun clearSenders()
    fun clearPageRange()
    fun requestSenders(senderNames: Array<String>)
    fun submitEdit()
    fun requestPage(from: Int, to: Int)
}

data class PageRange(val from: Int, val to: Int)
