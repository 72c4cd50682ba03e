/*
 * Tells whether an activity has system bars: the status bar from its window flags, and the
 * navigation bar from the framework's resources.
 */
package ru.pelraro.ui.statusbar

import android.app.Activity
import android.view.WindowManager

object StatusBarUtils {
    /** False when the activity's window is full screen. */
    @JvmStatic
    fun hasStatusBar(activity: Activity): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0

    @JvmStatic
    fun hasNavigationBar(activity: Activity): Boolean {
        // An id of 0 means the platform lacks this resource, which reads as no navigation bar.
        val id = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && activity.resources.getBoolean(id)
    }
}
