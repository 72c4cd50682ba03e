package com.vk.core.tips

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.core.drawable.SectionBackground
import com.vk.core.extensions.toActivitySafe
import com.vk.core.util.Screen

/** A tip: a short text in a bubble (a TipAnchorView's tip) above or below the rect it tells about. */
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

    /** [anchor] is on the screen; the tip's window covers the screen and a tap beside the tip closes it. */
    fun showAsView(anchorContext: Context, anchor: RectF, above: Boolean, fullWidth: Boolean, animate: Boolean) {
        // Plain pieces in the tip's colour; the middle one is where the bubble's tail stands.
        val background = SectionBackground(piece(0), piece(Screen.dp(16)), piece(Screen.dp(16)), piece(0)).apply {
            usePaddings = true
            if (above) setBottom() else setTop()
        }
        val text = TextView(anchorContext).apply {
            this.text = if (subtitle.isEmpty()) title else "$title\n$subtitle"
            this.background = background
            setTextColor(ContextCompat.getColor(context, textColorRes))
        }
        val tip = TipAnchorView(anchorContext).apply {
            addView(text)
            setAnchor(anchor, above, background, 0.8f, Screen.dp(360), fullWidth)
        }
        popup = PopupWindow(tip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            isOutsideTouchable = true
            setOnDismissListener { onDismiss?.invoke() }
            tip.setOnClickListener { dismiss() }
            if (dismissOnClick) text.setOnClickListener { dismiss() }
            val root = anchorContext.toActivitySafe()?.window?.decorView ?: return
            showAtLocation(root, Gravity.TOP or Gravity.START, 0, 0)
        }
    }

    private fun piece(width: Int) = GradientDrawable().apply {
        setColor(backgroundColor)
        setSize(width, 0)
    }

    fun dismiss() {
        popup?.dismiss()
    }
}
