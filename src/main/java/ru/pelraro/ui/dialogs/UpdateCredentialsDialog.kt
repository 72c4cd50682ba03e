package ru.pelraro.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile

/**
 * Tells that an account's sign-in is no longer valid and offers to sign in again or to log the
 * account out. The choice goes back under "extra_item_click_action" with RESULT_OK, together with
 * the account's login under "extra_login"; closing the dialog gives RESULT_CANCELED.
 */
class UpdateCredentialsDialog : SignInDialog() {

    enum class UpdateCredentialsActions {
        SIGN_IN, LOGOUT
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val login = requireArguments().getString(EXTRA_LOGIN)
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.portalhost_sign_in_title)
            .setMessage(getString(R.string.portalhost_sign_in_message, login ?: ""))
            .setPositiveButton(R.string.portalhost_sign_in_again) { _, _ -> choose(UpdateCredentialsActions.SIGN_IN) }
            .setNegativeButton(R.string.portalhost_sign_in_logout) { _, _ -> choose(UpdateCredentialsActions.LOGOUT) }
            .create()
    }

    private fun choose(action: UpdateCredentialsActions) {
        deliverResult(Activity.RESULT_OK, Intent()
            .putExtra(EXTRA_ACTION, action)
            .putExtra(EXTRA_LOGIN, requireArguments().getString(EXTRA_LOGIN)))
    }

    companion object {
        const val EXTRA_ACTION = "extra_item_click_action"
        const val EXTRA_LOGIN = "extra_login"

        @JvmStatic
        fun create(activity: Activity, profile: MailboxProfile?): UpdateCredentialsDialog {
            val dialog = UpdateCredentialsDialog()
            dialog.arguments = Bundle().apply { putString(EXTRA_LOGIN, profile?.login) }
            return dialog
        }
    }
}
