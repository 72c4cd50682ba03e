package com.vk.auth.base

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/**
 * A sign-in screen built in code over its presenter: the presenter lives as long as the screen, is
 * attached while the screen's views are, and sees the activity results; the dialogs, the inline
 * error and the toasts are shown here.
 */
abstract class BaseAuthFragment<P : BaseAuthPresenter<*>> : Fragment(), AuthView {

    protected lateinit var presenter: P
    /** The inline error under the fields. */
    protected lateinit var errorView: TextView

    abstract fun createPresenter(): P

    /** Attaches this screen to [presenter] (in the presenter's view type). */
    abstract fun attachView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachView()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!presenter.onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
    }

    /** Calls [onChange] after each edit of this field. */
    protected fun TextView.onTextChanged(onChange: () -> Unit) = addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) = onChange()
    })

    override fun showProgress(active: Boolean) = setUiLocked(active)

    override fun showDialog(
        title: String, message: String, positiveText: String, positiveCallback: (() -> Unit)?,
        negativeText: String?, negativeCallback: (() -> Unit)?, isCancelable: Boolean, cancelCallback: (() -> Unit)?
    ) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setCancelable(isCancelable)
            .setPositiveButton(positiveText) { _, _ -> positiveCallback?.invoke() }
            .apply { if (negativeText != null) setNegativeButton(negativeText) { _, _ -> negativeCallback?.invoke() } }
            .setOnCancelListener { cancelCallback?.invoke() }
            .show()
    }

    override fun showErrorMessage(message: String) {
        errorView.text = message
    }

    override fun showErrorToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
