package com.vk.core.tips.util

import android.os.Handler

/** The main thread: its one Handler, made on first use. */
object ThreadUtils {
    @JvmStatic
    val handler: Handler by lazy(MainHandlerFactory)
}
