package com.vk.superapp.browser.utils

import android.app.Activity
import android.view.WindowManager

object ActivityUtils {
    /** Shows or hides the status bar over the activity (an HTML game runs full screen). */
    fun setActivityFullscreen(activity: Activity, isFullscreen: Boolean) {
        if (isFullscreen) activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
