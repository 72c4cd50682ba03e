package ru.pelraro.ui.portal

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.MailsFragmentListener
import ru.pelraro.ui.ThreadMessagesActivity
import ru.pelraro.ui.base.AccessProcessorDelegate
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.readmail.ReadActivity

/**
 * What the portal knows of the mail list: its edit mode as the list reports it (the selection is
 * dropped when edit mode ends); a message opened from the list runs the access checks and opens in
 * the read screen, or, when it is in a thread, in its thread's screen with it selected (beside the
 * thread's letters on a wide screen). The list's
 * rows and selection count are the list's own (mail list side) and start empty here.
 */
class MailsFragmentListenerImpl(
    private val activity: Activity,
    private val accessProcessorDelegate: AccessProcessorDelegate
) : MailsFragmentListener {
    private var editMode = false
    private val listEmpty = true
    private var selectedCount = 0
    private val firstVisiblePosition = 0

    override fun isListEmpty(): Boolean = listEmpty

    override fun onEditModeStarted() {
        editMode = true
    }

    override fun onEditModeFinished() {
        editMode = false
        selectedCount = 0
    }

    override fun onMessageEvent(event: MailViewFragment.GetMessageEvent) {
        accessProcessorDelegate.retryChecks()
        val header = event.headerInfo
        val threadId = CommonDataManager.from(activity).findMessage(header.accountName, header.mailMessageId)?.threadId
        activity.startActivity(
            if (threadId == null) ReadActivity.createIntent(activity, header)
            else Intent(activity, ThreadMessagesActivity::class.java).putExtra("selected_mail", header as Parcelable)
                .putExtra("thread_representation",
                    MailThreadRepresentation(MailThread(threadId, header.accountName), header.folderId, header.subject))
        )
    }

    override fun onListUpdated() {
        activity.invalidateOptionsMenu()
    }

    override fun isInEditMode(): Boolean = editMode

    override fun getFirstVisiblePosition(): Int = firstVisiblePosition

    override fun getSelectedCount(): Int = selectedCount

    /** The custom view's width once laid out; until then it takes the toolbar's width. */
    override fun getCustomViewWidth(): Int =
        (activity as? AppCompatActivity)?.supportActionBar?.customView?.width?.takeIf { it > 0 }
            ?: ViewGroup.LayoutParams.MATCH_PARENT

    /** The list is back: the access checks waiting for it run. */
    override fun onMailsListResumed() {
        accessProcessorDelegate.runPendingChecks()
    }
}
