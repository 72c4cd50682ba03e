package ru.pelraro.ui.portal

import android.os.Bundle
import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.AccessHost
import ru.pelraro.ui.FolderPassDialog
import ru.pelraro.ui.base.ErrorResolver

/**
 * Asks the password of a protected folder: confirming checks the access again, cancelling leaves
 * the folder.
 */
class FolderLoginDialog : FolderPassDialog() {

    private val folder: MailBoxFolder
        get() = requireArguments().getParcelable(ARG_FOLDER)!!

    override fun onDialogConfirmed() {
        (activity as? AccessHost)?.retryAccessChecks()
    }

    override fun onDialogCancelled() {
        (activity as? ErrorResolver)?.onFolderLoginCancelled(folder)
    }

    companion object {
        const val TAG = "folder_login"
        private const val ARG_FOLDER = "folder"

        fun create(folder: MailBoxFolder) = FolderLoginDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_FOLDER, folder)
                putInt("title", R.string.portalhost_folder_login_title)
            }
        }
    }
}
