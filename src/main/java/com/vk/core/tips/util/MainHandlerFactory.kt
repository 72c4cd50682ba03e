/*
 * Each call returns a new Handler bound to the main looper.
 */
package com.vk.core.tips.util

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}
