/*
 * Prints each logger line to logcat at the priority matching its level; a null tag becomes "L" and
 * a null message the text "null".
 */
package com.vk.log.internal.target

import android.util.Log
import com.vk.log.L.LogType

/** Writes to the platform log (logcat). */
internal class ConsoleTarget : LogTarget() {
    override fun log(type: LogType, tag: String?, msg: String?) {
        val priority = when (type) {
            LogType.v -> Log.VERBOSE
            LogType.d -> Log.DEBUG
            LogType.i -> Log.INFO
            LogType.w -> Log.WARN
            LogType.e -> Log.ERROR
        }
        Log.println(priority, tag ?: "L", msg ?: "null")
    }
}
