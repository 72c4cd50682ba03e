package ru.pelraro.ui.dialogs

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.ui.ActivityResultHandler
import ru.pelraro.ui.RequestCode

/**
 * A dialog about signing in that gives its answer to the screen's ActivityResultHandler under the
 * request code it was opened with.
 */
abstract class SignInDialog : DialogFragment() {

    /** A screen that can ask the user to sign in again. */
    interface Listener {
        fun showSignInDialog(mailboxProfile: MailboxProfile?)
    }

    private var requestCode: RequestCode? = null

    fun setRequestCode(code: RequestCode) {
        requestCode = code
        (arguments ?: android.os.Bundle().also { arguments = it }).putInt(ARG_REQUEST_CODE, code.id())
    }

    protected fun deliverResult(resultCode: Int, data: Intent?) {
        val code = requestCode ?: arguments?.let { RequestCode.from(it.getInt(ARG_REQUEST_CODE, -1)) }
        (activity as? ActivityResultHandler)?.onDialogResult(code, resultCode, data)
    }

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        deliverResult(Activity.RESULT_CANCELED, null)
    }

    private companion object {
        const val ARG_REQUEST_CODE = "request_code"
    }
}
