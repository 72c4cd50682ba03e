/*
 * As a long-click listener, copies a fixed text to the primary clip and consumes the long click;
 * copy can also be called directly with any Context. A label resource of 0 means an empty label,
 * and a toast resource of 0 means no toast.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

/** Copies a text to the clipboard under a label, then says so with the toast (when given). */
class CopyToClipboardListener @JvmOverloads constructor(
    private val labelRes: Int,
    private val text: String,
    private val toastRes: Int = 0
) : View.OnLongClickListener {

    /**
     * Text only: empty label and no toast.
     */
    constructor(text: String) : this(0, text, 0)

    fun copy(context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // With labelRes 0 the label is an empty string, and no resource lookup is made.
        clipboard.setPrimaryClip(ClipData.newPlainText(if (labelRes == 0) "" else context.getString(labelRes), text))
        if (toastRes != 0) Toast.makeText(context, toastRes, Toast.LENGTH_SHORT).show()
    }

    override fun onLongClick(v: View): Boolean {
        copy(v.context)
        // Returns true so the long click counts as handled.
        return true
    }
}
