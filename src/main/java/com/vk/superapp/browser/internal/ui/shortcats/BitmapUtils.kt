/*
 * Renders a drawable resource, tinted with one colour, into a new bitmap at the drawable's
 * intrinsic size.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

internal object BitmapUtils {

    /** The drawable tinted with the colour, drawn at its own size; null when the resource can't be had. */
    fun createIconForCustomTabs(context: Context, @DrawableRes res: Int, @ColorInt color: Int): Bitmap? {
        // mutate gives this drawable its own state, so the tint doesn't reach other users of the
        // same resource.
        val drawable = ContextCompat.getDrawable(context, res)?.mutate() ?: return null
        DrawableCompat.setTint(drawable, color)
        // Drawables without an intrinsic size, such as plain colours, report -1. They give null
        // here instead of an invalid bitmap size.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: return null
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
