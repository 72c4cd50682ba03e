package ru.pelraro.ui

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the app's main screen that registered last, for parts outside it (notifications, links)
 * to reach it while it lives.
 */
object ActivityCallback {

    private var registered: WeakReference<Activity>? = null

    @JvmStatic
    fun register(activity: Activity) {
        registered = WeakReference(activity)
    }

    @JvmStatic
    fun get(): Activity? = registered?.get()?.takeUnless { it.isFinishing }
}
