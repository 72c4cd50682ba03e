package com.vk.log

/** Where the logger writes: the list given to [L.setOutputTargets]. */
enum class LoggerOutputTarget {
    NONE, CONSOLE, FILE, LOGCAT, CHUNK;

    companion object {
        @JvmStatic
        fun makeEmptyTargets(): List<LoggerOutputTarget> = emptyList()

        @JvmStatic
        fun hasTarget(targets: List<LoggerOutputTarget>, target: LoggerOutputTarget) = targets.contains(target)

        /** FILE, LOGCAT and CHUNK all end in a file under the log folder. */
        @JvmStatic
        fun isFileLogging(targets: List<LoggerOutputTarget>) =
            !targets.contains(NONE) && targets.any { it == FILE || it == LOGCAT || it == CHUNK }
    }
}
