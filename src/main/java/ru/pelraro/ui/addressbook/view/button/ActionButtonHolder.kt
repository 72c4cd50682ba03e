/*
 * Wraps one button view so callers can toggle its visibility, set its click handler and tag, and
 * tint its icon; subclasses supply the icon view and tint color.
 */
package ru.pelraro.ui.addressbook.view.button

import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

abstract class ActionButtonHolder(
    private val button: View
) {

    abstract val iconView: ImageView
    abstract val tintColor: Int

    fun hide() {
        button.visibility = View.GONE
    }

    fun setIconResource(@DrawableRes idRes: Int) {
        iconView.setImageResource(idRes)
        // The drawable is mutated before tinting so the tint does not spread to other users of the
        // same resource.
        iconView.drawable.mutate().apply {
            DrawableCompat.setTint(this, tintColor)
        }
    }

    fun setClickAction(action: (View) -> Unit) {
        button.setOnClickListener(InvokingClickListener(action))
    }

    fun setTagValue(value: String) {
        button.tag = value
    }

    fun show() {
        button.visibility = View.VISIBLE
    }
}
