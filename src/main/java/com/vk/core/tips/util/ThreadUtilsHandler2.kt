package com.vk.core.tips.util

import android.os.Handler
import android.os.Looper

/**
 * Every call creates a new Handler bound to the main looper.
 */
private object ThreadUtilsHandler2 : () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}

/** The main thread: its one Handler, made on first use. */
object ThreadUtils {
    @JvmStatic
    val handler: Handler by lazy(ThreadUtilsHandler2)
}
