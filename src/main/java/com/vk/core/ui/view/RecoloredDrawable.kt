/*
 * Wraps a drawable so it draws in one colour: the constructor makes its own mutated copy and tints
 * it, then every Drawable call goes to that copy.
 */
package com.vk.core.ui.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/** Draws [drawable] (its own copy) in one colour; a null drawable draws nothing. */
class RecoloredDrawable(drawable: Drawable?, @ColorInt val color: Int) : Drawable() {

    /**
     * A copy from constantState keeps the tint off other drawables sharing the resource; without
     * one, the given drawable itself is mutated and tinted.
     */
    val drawable: Drawable? = drawable?.constantState?.newDrawable()?.mutate() ?: drawable?.mutate()

    init {
        this.drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        drawable?.bounds = bounds
    }

    override fun getIntrinsicWidth(): Int = drawable?.intrinsicWidth ?: -1

    override fun getIntrinsicHeight(): Int = drawable?.intrinsicHeight ?: -1

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    /**
     * A filter set here replaces the colour tint from init.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
