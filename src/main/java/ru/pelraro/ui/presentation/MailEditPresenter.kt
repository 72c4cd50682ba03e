/*
 * Runs a mail edit operation through MailContentManager and republishes its results as
 * MailboxCommand values on three channels. The presenter itself acts as the ArrayCallback,
 * ProgressListener and CompletionListener. Three ValueHandler objects apply whatever listener call
 * the manager delivers to this presenter. Every manager call except updateFilters runs inside
 * accessor.withAccess, which supplies its first argument.
 */
package ru.pelraro.ui.presentation

import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.logic.content.ContentAccessor
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.content.MailContentManager.ArrayCallback
import ru.pelraro.logic.content.MailContentManager.CompletionListener
import ru.pelraro.logic.content.MailContentManager.ProgressListener
import ru.pelraro.logic.content.MailContentManager.ListenerCall
import ru.pelraro.logic.content.MailContentManager.ValueHandler
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.mailbox.cmd.MailboxCommand

class MailEditPresenter(private val dataManager: MailContentManager,
                        private val accessor: ContentAccessor,
                        private val operation: EditOperation,
                        private val notifyOnComplete: Boolean) : BaseInteractor(), MailEditActions,
        ArrayCallback,
        ProgressListener,
        CompletionListener {

    /**
     * Invokes a non-null call with this presenter as the listener and drops a null one; mailEvents
     * and folderEvents below work the same way.
     */
    private val threadEvents = object : ValueHandler<ArrayCallback> {
        override fun handle(callback: ListenerCall<ArrayCallback>?) {
            callback?.call(this@MailEditPresenter)
        }
    }

    private val mailEvents = object : ValueHandler<ProgressListener> {
        override fun handle(callback: ListenerCall<ProgressListener>?) {
            callback?.call(this@MailEditPresenter)
        }
    }

    private val folderEvents = object : ValueHandler<CompletionListener> {
        override fun handle(callback: ListenerCall<CompletionListener>?) {
            callback?.call(this@MailEditPresenter)
        }
    }

    /**
     * Data is sent as of(...), a clear as empty(), and the end of an operation as complete().
     */
    override val senderNamesSource = createChannel<MailboxCommand<Array<String>, Unit>>()
    override val pageRangeSource = createChannel<MailboxCommand<PageRange, Unit>>()
    override val completionSource = createChannel<MailboxCommand<Unit, Unit>>()

    private fun performMailsUpdate() {
        accessor.withAccess {
            // Progress for the copy arrives through mailEvents, which calls this presenter as a
            // ProgressListener.
            dataManager.copyMessages(it, operation.editorFactory.mailsIds, operation.editorFactory.threadsIds, notifyOnComplete, mailEvents)
        }
    }

    private fun performThreadsUpdate() {
        accessor.withAccess {
            dataManager.moveMessages(it, operation.editorFactory.mailsIds, operation.editorFactory.threadsIds, threadEvents)
        }
    }

    /**
     * Results of the operation come back through folderEvents, reaching this presenter as a
     * CompletionListener.
     */
    override fun executeEdit(update: Boolean) {
        accessor.withAccess {
            operation.execute(dataManager, folderEvents, it)
        }
        // Filters are refreshed outside withAccess, right after execute returns. In this branch
        // the flag passed on is always true.
        if (update) {
            dataManager.updateFilters(operation.editorFactory.mailsIds, operation.editorFactory.threadsIds, update)
        }
    }

    override fun clearSenders() {
        senderNamesSource.value = MailboxCommand.empty()
    }

    override fun clearPageRange() {
        pageRangeSource.value = MailboxCommand.empty()
    }

    override fun requestSenders(senderNames: Array<String>) {
        senderNamesSource.value = MailboxCommand.of(senderNames)
    }

    override fun submitEdit() {
        // Threads are moved first, through threadEvents, and mails are then copied, through
        // mailEvents. Both calls use the same mail and thread id lists from the operation's
        // editorFactory.
        performThreadsUpdate()
        performMailsUpdate()
    }

    /**
     * For example, requestPage(0, 20) publishes MailboxCommand.of(PageRange(0, 20)); from and to
     * are not checked against each other.
     */
    override fun requestPage(from: Int, to: Int) {
        pageRangeSource.value = MailboxCommand.of(PageRange(from, to))
    }

    override fun onCompleted() {
        completionSource.value = MailboxCommand.complete()
    }

    /**
     * Both completion signals end in the same complete() command on completionSource.
     */
    override fun onFinished() {
        onCompleted()
    }

    override fun onProgress(current: Int, total: Int) {
    }

    override fun onIdsReceived(ids: Array<String>) {
    }

}
