package com.vk.core.tips

import android.content.Context
import android.graphics.RectF
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat

/** A tip: a short text in a bubble next to the thing it tells about. */
class TipTextWindow(
    private val context: Context,
    private val title: CharSequence,
    private val subtitle: CharSequence,
    private val dismissOnClick: Boolean,
    private val onDismiss: (() -> Unit)?,
    private val backgroundColor: Int,
    private val textColorRes: Int
) {
    private var popup: PopupWindow? = null

    fun showAsView(anchorContext: Context, anchor: RectF, above: Boolean, fullWidth: Boolean, animate: Boolean) {
        val text = TextView(anchorContext).apply {
            this.text = if (subtitle.isEmpty()) title else "$title\n$subtitle"
            setBackgroundColor(backgroundColor)
            setTextColor(ContextCompat.getColor(context, textColorRes))
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        popup = PopupWindow(text, if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setOnDismissListener { onDismiss?.invoke() }
            if (dismissOnClick) text.setOnClickListener { dismiss() }
            val root = (anchorContext as? android.app.Activity)?.window?.decorView ?: return
            showAtLocation(root, Gravity.TOP or Gravity.START, anchor.left.toInt(), if (above) anchor.top.toInt() else anchor.bottom.toInt())
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }
}
