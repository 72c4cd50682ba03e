/*
 * Registers application-wide activity lifecycle callbacks to run an action when one given activity
 * is destroyed.
 */
package com.vk.core.extensions

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Runs [action] once, when this activity is destroyed. */
fun Activity.doOnDestroy(action: () -> Unit) {
    val activity = this
    val app = application
    app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(a: Activity) {
            // The callbacks fire for every activity of the app, so only this instance counts; the
            // listener unregisters before the action runs, so the action runs at most once.
            if (a !== activity) return
            app.unregisterActivityLifecycleCallbacks(this)
            action()
        }
        override fun onActivityCreated(a: Activity, state: Bundle?) = Unit
        override fun onActivityStarted(a: Activity) = Unit
        override fun onActivityResumed(a: Activity) = Unit
        override fun onActivityPaused(a: Activity) = Unit
        override fun onActivityStopped(a: Activity) = Unit
        override fun onActivitySaveInstanceState(a: Activity, state: Bundle) = Unit
    })
}
