package com.vk.core.util

import android.view.View
import android.view.ViewTreeObserver

/** Runs an action once a view has its measured size: at once if it has, else before its next draw. */
object ViewMeasurer {
    @JvmStatic
    fun measureView(view: View, action: () -> Unit) {
        if (view.width > 0 && view.height > 0 && !view.isLayoutRequested) {
            action()
            return
        }
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                action()
                return true
            }
        })
    }
}
