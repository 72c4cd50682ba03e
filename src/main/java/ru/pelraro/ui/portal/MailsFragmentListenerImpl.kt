package ru.pelraro.ui.portal

import android.app.Activity
import ru.pelraro.ui.MailsFragmentListener
import ru.pelraro.ui.base.AccessProcessorDelegate
import ru.pelraro.ui.fragments.mailbox.MailViewFragment

/**
 * What the portal knows of the mail list: its edit mode, selection, first visible row and whether
 * it is empty, as the list reports them; a message opened from the list runs the access checks.
 */
class MailsFragmentListenerImpl(
    private val activity: Activity,
    private val accessProcessorDelegate: AccessProcessorDelegate
) : MailsFragmentListener {
    private var editMode = false
    private var listEmpty = true
    private var selectedCount = 0
    private var firstVisiblePosition = 0

    fun onListStateChanged(empty: Boolean, selected: Int, firstVisible: Int) {
        listEmpty = empty
        selectedCount = selected
        firstVisiblePosition = firstVisible
    }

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
    }

    override fun onListUpdated() {
        activity.invalidateOptionsMenu()
    }

    override fun isInEditMode(): Boolean = editMode

    override fun getFirstVisiblePosition(): Int = firstVisiblePosition

    override fun getSelectedCount(): Int = selectedCount
}
