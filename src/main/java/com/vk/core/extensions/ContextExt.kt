package com.vk.core.extensions

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.vk.palette.VkThemeHelperBase

/** The colour a theme attribute of this context stands for (0 when the theme has none). */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int = VkThemeHelperBase.resolveColor(this, attr)
