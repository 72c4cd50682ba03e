package com.vk.core.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A card: layer 0 is the drawable under it (a shadow), layer 1 the card itself, a rounded
 * rectangle of the given colour with a stroke along its inner edge.
 */
class InnerStrokeDrawable(
    private val context: Context,
    @DrawableRes drawableRes: Int,
    strokeWidth: Int,
    @ColorInt strokeColor: Int,
    cornerRadius: Float
) : LayerDrawable(arrayOf(ColorDrawable(Color.TRANSPARENT), GradientDrawable())) {

    private val card = getDrawable(1) as GradientDrawable

    init {
        card.cornerRadius = cornerRadius
        card.setStroke(strokeWidth, strokeColor)
        if (drawableRes != 0) setDrawable(drawableRes)
    }

    fun setDrawable(@DrawableRes drawableRes: Int) {
        val drawable: Drawable = ContextCompat.getDrawable(context, drawableRes) ?: return
        setDrawable(0, drawable)
    }

    fun setColor(@ColorInt color: Int) {
        card.setColor(color)
    }
}
