/*
 * Base of all targets: subclasses implement the three-argument log, and the four-argument form
 * appends a throwable's stack trace after the message and then delegates. release does nothing
 * unless overridden.
 */
package com.vk.log.internal.target

import com.vk.log.L.LogType
import java.io.PrintWriter
import java.io.StringWriter

internal abstract class LogTarget {
    open fun log(type: LogType, tag: String?, msg: String?, tr: Throwable?) =
        log(type, tag, "$msg\n" + tr?.let {
            // With a null throwable the message still gets a trailing "\n", since orEmpty turns
            // the missing trace into "".
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            it.printStackTrace(printWriter)
            printWriter.flush()
            stringWriter.toString()
        }.orEmpty())

    abstract fun log(type: LogType, tag: String?, msg: String?)

    open fun release() {}
}
