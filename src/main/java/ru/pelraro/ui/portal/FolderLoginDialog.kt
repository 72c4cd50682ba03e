package ru.pelraro.ui.portal

import android.os.Bundle
import android.widget.Toast
import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.FolderPassDialog
import ru.pelraro.ui.base.ErrorResolver

/**
 * Asks the password of a protected folder: confirming hands the typed password to the folder's
 * check and selects the folder again (a wrong password is refused with a message, and asked for
 * again); cancelling leaves the folder.
 */
class FolderLoginDialog : FolderPassDialog() {

    private val folder: MailBoxFolder
        get() = requireArguments().getParcelable(ARG_FOLDER)!!

    override fun onDialogConfirmed() {
        val host = activity as? MailPortalActivity ?: return
        CommonDataManager.from(host).loginFolder(folder, passwordInput.text.toString()) { taken ->
            if (!taken) Toast.makeText(host, R.string.portalhost_folder_wrong_password, Toast.LENGTH_SHORT).show()
            host.selectFolder(folder)
        }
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
