/*
 * Declares the operations VkThemeHelperBase forwards to when a delegate is installed: light and
 * dark themed contexts, theme color lookup, the default-theme check, and applying colors, tints
 * and drawables to views. The setDynamicColorFilter default mode matches the one the helper's own
 * fallback uses.
 */
package com.vk.palette

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

interface VkThemeHelperBridge {
    fun getDarkThemedContext(): Context
    fun getLightThemedContext(): Context
    fun getRecoloredDrawable(resId: Int, attrId: Int): Drawable
    fun getThemedDrawable(resId: Int): Drawable?
    fun isDefaultAppThemeActive(): Boolean
    fun resolveColorByTheme(resId: Int): Int
    fun setDynamicBackgroundColor(view: View, resId: Int)
    fun setDynamicColorFilter(
        view: ImageView,
        resId: Int,
        mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP
    )

    fun setDynamicImageDrawable(view: ImageView, drawableId: Int, resId: Int)
    fun setDynamicImageDrawable(view: ImageView, drawable: Drawable?, resId: Int)
    fun setDynamicTextColor(view: TextView, color: Int)
    fun setDynamicTitleColor(view: Toolbar, color: Int)
}
