package com.vk.superapp.api.internal

import android.graphics.Color
import androidx.annotation.ColorInt

/** A colour written as "#RRGGBB" or "#AARRGGBB"; throws IllegalArgumentException for any other form. */
@ColorInt
internal fun getColorFromString(color: String): Int = Color.parseColor(color)
