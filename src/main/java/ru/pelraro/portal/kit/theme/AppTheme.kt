package ru.pelraro.portal.kit.theme

import androidx.annotation.ColorInt

/**
 * The colours an app of the portal paints the portal's bars with.
 */
data class AppTheme(@ColorInt val barColor: Int, @ColorInt val backgroundColor: Int, val isDark: Boolean)
