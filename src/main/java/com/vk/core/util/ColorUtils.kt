package com.vk.core.util

import androidx.annotation.ColorInt

object ColorUtils {
    /** True for a colour light enough to want dark content on it. */
    @JvmStatic
    fun isLight(@ColorInt color: Int): Boolean = androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5
}
