/*
 * Builds a dialog fragment that lists one account's mail folders and returns the tapped folder's
 * id. createFolderPicker stores the login, title resource and excluded ids in the fragment's
 * arguments. When the dialog is created it reads them back, loads every folder, keeps the matching
 * ones and reports the choice through pick as an Intent extra under EXTRA_FOLDER_ID.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.ContentDataManager
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * Makes the dialog that picks one of an account's folders (those whose ids are given as
 * restricted are left out); it answers "folder_id".
 */
object FolderPickerDialogFactory {

    private const val ARG_LOGIN = "login"
    private const val ARG_TITLE = "title"
    private const val ARG_RESTRICTED = "restricted_ids"
    const val EXTRA_FOLDER_ID = "folder_id"

    @JvmStatic
    fun createFolderPicker(login: String, titleRes: Int, vararg restrictedIds: Long): PickerDialog =
            FolderPickerDialog().apply {
                // The values go into arguments rather than fields, so they survive the system
                // recreating the fragment through its no-argument constructor.
                arguments = Bundle().apply {
                    putString(ARG_LOGIN, login)
                    putInt(ARG_TITLE, titleRes)
                    putLongArray(ARG_RESTRICTED, restrictedIds)
                }
            }

    class FolderPickerDialog : PickerDialog() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // A missing array counts as no exclusions, so every folder of the login stays.
            val restricted = args.getLongArray(ARG_RESTRICTED) ?: LongArray(0)
            // Folders must belong to the given login and be outside the excluded ids. For example,
            // ids 1, 2 and 3 of that login with restricted [2] leave 1 and 3.
            val folders = loadFolders().filter {
                it.accountName == args.getString(ARG_LOGIN) && it.id !in restricted
            }
            // Item positions match the filtered list, so the tapped index picks that folder's id
            // directly.
            return AlertDialog.Builder(requireContext())
                    .setTitle(args.getInt(ARG_TITLE))
                    .setItems(folders.map { it.getName(requireContext()) }.toTypedArray()) { _, which ->
                        pick(Intent().putExtra(EXTRA_FOLDER_ID, folders[which].id))
                    }
                    .create()
        }

        /**
         * With no accessible account the list is empty, and the dialog shows only its title.
         */
        private fun loadFolders(): List<MailBoxFolder> = try {
            CommonDataManager.from(requireContext()).getAllFolders(ContentDataManager())
        } catch (e: AccessibilityException) {
            emptyList()
        }
    }
}
