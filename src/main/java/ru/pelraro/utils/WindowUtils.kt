/*
 * Sets a window's navigation bar colour; static for Java callers.
 */
package ru.pelraro.utils

import android.view.Window

object WindowUtils {
    @JvmStatic
    fun setNavigationBarColor(window: Window, color: Int) {
        window.navigationBarColor = color
    }
}
