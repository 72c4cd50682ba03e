/*
 * Writes errors and warnings to the Android log, all under one tag.
 */
package com.vk.superapp.core.utils

import android.util.Log

/** The superapp kit's log. */
object WebLogger {
    private const val TAG = "Superapp"

    fun e(t: Throwable) {
        // Passes the throwable, so its stack trace is logged too.
        Log.e(TAG, t.message, t)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }
}
