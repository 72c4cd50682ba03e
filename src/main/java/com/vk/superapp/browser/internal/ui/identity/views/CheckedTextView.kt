package com.vk.superapp.browser.internal.ui.identity.views

import android.content.Context

/** A label row: its text with a check mark when it is the chosen one. */
internal class CheckedTextView(context: Context) : android.widget.CheckedTextView(context) {

    fun setText(text: String, checked: Boolean) {
        setText(text)
        isChecked = checked
        setCheckMarkDrawable(if (checked) android.R.drawable.checkbox_on_background else 0)
    }
}
