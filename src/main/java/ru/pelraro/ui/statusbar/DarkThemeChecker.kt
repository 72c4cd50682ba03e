package ru.pelraro.ui.statusbar

import android.content.Context
import ru.pelraro.util.DarkThemeUtils

/**
 * Whether the app shows its dark theme: the configured setting, else the system's.
 */
object DarkThemeChecker {
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = when (DarkThemeUtils(context).getThemeSetting()) {
        DarkThemeUtils.DarkThemeSetting.DARK -> true
        DarkThemeUtils.DarkThemeSetting.LIGHT -> false
        else -> DarkThemeUtils.isSystemDarkTheme(context)
    }
}
