/*
 * Builds a horizontal row of an icon box and a column holding a title over a message. All three
 * start hidden, and each setter fills its view and reveals it, so parts never set take no room.
 * Nothing here hides a part again once it is shown.
 */
package com.vk.core.snackbar

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.vk.core.util.Screen

/** Snackbar content: an optional icon beside a title and a message, each shown once set. */
class TitledContentView(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val messageView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val side = Screen.dp(12)
        setPadding(side, side, side, side)
        iconView.visibility = View.GONE
        // The icon keeps a fixed square box with a gap after it, so the text column starts at the
        // same place whatever picture is set.
        addView(iconView, LayoutParams(Screen.dp(28), Screen.dp(28)).apply { marginEnd = side })
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.visibility = View.GONE
        messageView.visibility = View.GONE
        texts.addView(titleView)
        texts.addView(messageView)
        // Zero width with weight 1 gives the text column all the width left after the icon and the
        // padding.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
        titleView.visibility = View.VISIBLE
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }

    fun setIcon(@DrawableRes iconId: Int) {
        iconView.setImageResource(iconId)
        iconView.visibility = View.VISIBLE
    }
}
