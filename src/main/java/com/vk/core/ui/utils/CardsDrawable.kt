/*
 * Builds themed card background drawables at fixed sizes. Four factories create an
 * InnerStrokeDrawable from the same stroke width, border color and corner radius. Each one differs
 * only in its background resource, its fill color and the insets given to layer index 1. The top
 * variant instead tints a plain resource drawable. Every call returns a new drawable, so callers
 * can change the result freely.
 */
package com.vk.core.ui.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.vk.core.extensions.resolveColor
import com.vk.core.ui.R
import com.vk.core.ui.view.InnerStrokeDrawable
import com.vk.core.util.Screen

object CardsDrawable {
    /**
     * Pixel sizes, computed once through Screen.dp when the object is first used and shared by
     * every factory.
     */
    private val strokeWidth = Screen.dp(0.7f)
    private val cornerRadius = Screen.dp(12).toFloat()
    private val smallInset = Screen.dp(8)
    private val largeInset = Screen.dp(16)

    @JvmStatic
    fun getCard16Drawable(context: Context): InnerStrokeDrawable {
        val strokeColor = context.resolveColor(R.attr.vk_modal_card_border)
        // No layer inset is applied here, so the card fills the whole bounds.
        val drawable = InnerStrokeDrawable(context, 0, strokeWidth, strokeColor, cornerRadius).apply {
            setDrawable(R.drawable.vk_bg_card_elevation16)
            setColor(context.resolveColor(R.attr.vk_modal_card_background))
            setLayerInset(1, 0, 0, 0, 0)
        }
        return drawable
    }

    @JvmStatic
    fun getCard16TopDrawable(context: Context): Drawable? {
        // Returns null if the resource gives no drawable.
        return context.getDrawable(R.drawable.vk_bg_card_elevation16_top)?.apply {
            // Without mutate, the color filter could also tint other drawables loaded from the
            // same resource, because they share state.
            mutate()
            // MULTIPLY multiplies the resource's pixels by the theme background color.
            setColorFilter(context.resolveColor(R.attr.vk_modal_card_background), PorterDuff.Mode.MULTIPLY)
        }
    }

    @JvmStatic
    fun getCard8CroppedDrawable(context: Context): InnerStrokeDrawable {
        val strokeColor = context.resolveColor(R.attr.vk_modal_card_border)
        val drawable = InnerStrokeDrawable(context, 0, strokeWidth, strokeColor, cornerRadius).apply {
            setDrawable(R.drawable.vk_bg_card_elevation8_cropped)
            setColor(context.resolveColor(R.attr.vk_modal_card_background))
            // Uses the small inset on all four sides, unlike getCard8Drawable.
            setLayerInset(1, smallInset, smallInset, smallInset, smallInset)
        }
        return drawable
    }

    @JvmStatic
    fun getCard8CroppedDrawableDark(context: Context): InnerStrokeDrawable {
        val strokeColor = context.resolveColor(R.attr.vk_modal_card_border)
        val drawable = InnerStrokeDrawable(context, 0, strokeWidth, strokeColor, cornerRadius).apply {
            setDrawable(R.drawable.vk_bg_card_elevation8_cropped)
            // Uses a fixed palette color instead of the theme attribute, so the fill stays dark
            // whatever the theme is.
            setColor(ContextCompat.getColor(context, R.color.vk_gray_800))
            setLayerInset(1, smallInset, smallInset, smallInset, smallInset)
        }
        return drawable
    }

    @JvmStatic
    fun getCard8Drawable(context: Context): InnerStrokeDrawable {
        val strokeColor = context.resolveColor(R.attr.vk_modal_card_border)
        val drawable = InnerStrokeDrawable(context, 0, strokeWidth, strokeColor, cornerRadius).apply {
            setDrawable(R.drawable.vk_bg_card_elevation8)
            setColor(context.resolveColor(R.attr.vk_modal_card_background))
            // The large inset is passed only as the last inset argument; the other three get the
            // small inset.
            setLayerInset(1, smallInset, smallInset, smallInset, largeInset)
        }
        return drawable
    }
}
