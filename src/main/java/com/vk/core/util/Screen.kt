package com.vk.core.util

import android.content.res.Resources
import kotlin.math.roundToInt

/** Screen density: dp to pixels. Reads the system metrics, so it works before any Context exists. */
object Screen {
    @JvmStatic
    fun density(): Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(dp: Int): Int = (dp * density()).roundToInt()

    @JvmStatic
    fun dp(dp: Float): Int = (dp * density()).roundToInt()

    /** A tablet layout: the smallest screen side is 600dp or more. */
    @JvmStatic
    fun isTabletUI(context: android.content.Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
