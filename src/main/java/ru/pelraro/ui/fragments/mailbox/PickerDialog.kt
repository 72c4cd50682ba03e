package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import ru.pelraro.ui.ActivityResultHandler
import ru.pelraro.ui.RequestCode

/**
 * A picker that gives its answer to the screen's ActivityResultHandler under the request code it
 * was opened with; cancelling answers RESULT_CANCELED.
 */
abstract class PickerDialog : DialogFragment() {

    var requestCode: RequestCode?
        get() = arguments?.getSerializable(ARG_REQUEST_CODE) as RequestCode?
        set(value) = (arguments ?: Bundle().also { arguments = it }).putSerializable(ARG_REQUEST_CODE, value)

    protected fun deliverResult(resultCode: Int, data: Intent?) {
        (activity as? ActivityResultHandler)?.onDialogResult(requestCode, resultCode, data)
    }

    /** Answers with the pick, then closes. */
    protected fun pick(data: Intent) {
        deliverResult(Activity.RESULT_OK, data)
        dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        deliverResult(Activity.RESULT_CANCELED, null)
    }

    private companion object {
        const val ARG_REQUEST_CODE = "request_code"
    }
}
