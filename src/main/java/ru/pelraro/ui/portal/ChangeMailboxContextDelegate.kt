package ru.pelraro.ui.portal

import android.app.Activity
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * Makes the mailbox context follow the screen's intent: an intent naming an account and a folder
 * opens them, once.
 */
class ChangeMailboxContextDelegate(private val activity: Activity, private val dataManager: CommonDataManager) {

    fun update() {
        val intent = activity.intent ?: return
        intent.getStringExtra(EXTRA_ACCOUNT)?.let {
            if (dataManager.findProfile(it) != null) dataManager.selectAccount(it)
            intent.removeExtra(EXTRA_ACCOUNT)
        }
        if (intent.hasExtra(EXTRA_FOLDER_ID)) {
            dataManager.setCurrentFolderId(intent.getLongExtra(EXTRA_FOLDER_ID, 0L))
            intent.removeExtra(EXTRA_FOLDER_ID)
        }
    }

    companion object {
        const val EXTRA_ACCOUNT = "extra_account"
        const val EXTRA_FOLDER_ID = "extra_folder_id"
    }
}
