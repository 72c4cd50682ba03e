/*
 * Keeps the icon, texts and button labels in the fragment's arguments, which outlive re-creation,
 * and builds an AlertDialog from them in onCreateDialog. The callback is a plain field, so a
 * re-created fragment has none until setCallback is called again, and until then its clicks do
 * nothing.
 */
package com.vk.core.ui.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A sheet that asks the user to confirm: an icon, a title, a subtitle, an action and a dismiss button. */
open class VkConfirmationBottomSheetDialog : DialogFragment() {

    interface Callback {
        fun onActionClick()
        fun onCancel()
        fun onDismissClick()
    }

    private var callback: Callback? = null

    protected fun setContent(@DrawableRes icon: Int, title: String, subtitle: String) {
        // Adds to any arguments already set, so the setters can be called in any order before
        // showing.
        arguments = (arguments ?: Bundle()).apply {
            putInt("icon", icon); putString("title", title); putString("subtitle", subtitle)
        }
    }

    fun setActionButtonText(@StringRes text: Int) {
        arguments = (arguments ?: Bundle()).apply { putInt("action", text) }
    }

    fun setDismissButtonText(@StringRes text: Int) {
        arguments = (arguments ?: Bundle()).apply { putInt("dismiss", text) }
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException if none of the setters was called.
        val args = requireArguments()
        // A missing icon reads as 0, and missing labels fall back to the platform's OK and Cancel
        // strings.
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt("icon"))
            .setTitle(args.getString("title"))
            .setMessage(args.getString("subtitle"))
            .setPositiveButton(args.getInt("action", android.R.string.ok)) { _, _ -> callback?.onActionClick() }
            .setNegativeButton(args.getInt("dismiss", android.R.string.cancel)) { _, _ -> callback?.onDismissClick() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling, such as a back press, reports onCancel rather than onDismissClick.
        callback?.onCancel()
    }
}
