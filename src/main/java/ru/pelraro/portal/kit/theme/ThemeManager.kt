package ru.pelraro.portal.kit.theme

import android.app.Activity
import android.view.View

/**
 * Paints the portal's screen with the shown app's theme: the status bar, the bottom bar and the
 * window background.
 */
class ThemeManager(private val activity: Activity, private val bottomBar: View) {

    var currentTheme: AppTheme? = null
        private set

    fun applyTheme(theme: AppTheme) {
        currentTheme = theme
        activity.window.statusBarColor = theme.barColor
        bottomBar.setBackgroundColor(theme.backgroundColor)
        activity.window.decorView.setBackgroundColor(theme.backgroundColor)
    }
}
