package com.vk.superapp.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A field showing a chosen value with an icon at its left; a tap on it picks another value. */
class VkTextFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val value = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(value, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setOnFieldClickListener(listener: (() -> Unit)?) {
        setOnClickListener(listener?.let { l -> { _ -> l() } })
    }

    fun setLeftIcon(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
    }

    fun setValue(text: CharSequence) {
        value.text = text
    }
}
