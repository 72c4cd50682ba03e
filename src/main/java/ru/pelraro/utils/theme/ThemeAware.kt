package ru.pelraro.utils.theme

import ru.pelraro.portal.kit.theme.AppTheme

/**
 * A screen that paints itself with a theme it is handed.
 */
interface ThemeAware {
    fun applyTheme(theme: AppTheme)
}
