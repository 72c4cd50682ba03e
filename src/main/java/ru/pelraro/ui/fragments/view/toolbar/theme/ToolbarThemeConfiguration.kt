package ru.pelraro.ui.fragments.view.toolbar.theme

import android.app.Activity
import android.util.TypedValue
import com.my.mail.R

/**
 * The toolbar look of a screen taken from its theme: the primary colour under white text, clear of
 * the status bar, and the content inset the theme's toolbars keep.
 */
class ToolbarThemeConfiguration(activity: Activity) : ToolbarConfiguration(
    themeColor(activity, R.attr.colorPrimary),
    0xFFFFFFFF.toInt(),
    statusBarHeight(activity),
    activity.resources.getDimensionPixelSize(R.dimen.portalhost_toolbar_start_inset)
) {
    private companion object {
        fun themeColor(activity: Activity, attr: Int): Int {
            val value = TypedValue()
            activity.theme.resolveAttribute(attr, value, true)
            return value.data
        }

        fun statusBarHeight(activity: Activity): Int {
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }
    }
}
