/*
 * Fans each log call out to a set of child targets kept in a copy-on-write set, so children can be
 * added or removed while another thread is logging. When thread dumping is enabled in the
 * settings, every tenth call also sends the active thread count to all children. release releases
 * every child and empties the set.
 */
package com.vk.log.internal.target

import com.vk.log.BuildConfig
import com.vk.log.L.LogType
import com.vk.log.settings.LoggerSettings
import java.util.concurrent.CopyOnWriteArraySet

internal class CollectionTargets(
    private val loggerSettings: LoggerSettings
) : LogTarget() {

    private val targets = CopyOnWriteArraySet<LogTarget>()
    private val threadsDumper = ThreadsDumper()

    fun add(target: LogTarget) = when {
        // Debug builds throw when the collection is added to itself; otherwise add returns the
        // set's result, which is false for a duplicate.
        target === this && BuildConfig.BUILD_TYPE == "debug" -> throw RuntimeException("Can't add the same ${CollectionTargets::class.java.simpleName} to collection")
        else -> targets.add(target)
    }

    fun isEmpty() = targets.isEmpty()

    override fun log(type: LogType, tag: String?, msg: String?) {
        targets.forEach { it.log(type, tag, msg) }
        if (loggerSettings.isThreadDumpEnabled) {
            // Dump messages reach the same children at warning level with the tag "Thread Debug".
            threadsDumper.dump { info -> targets.forEach { it.log(LogType.w, "Thread Debug", info) } }
        }
    }

    override fun release() {
        targets.forEach(LogTarget::release)
        targets.clear()
    }

    fun remove(target: LogTarget) = targets.remove(target)

    private class ThreadsDumper {
        private var count = 0L
        fun dump(printer: (String) -> Unit) {
            // The counter increments on every call, so a message is printed on calls 1, 11, 21 and
            // so on, when the count is 0, 10 or 20.
            if (count++ % 10 != 0L) return
            val threadCount = Thread.activeCount()
            printer("Threads dump: already created $threadCount threads")
            // Above 80 threads, ThreadGroup.list prints the group to standard output rather than
            // to the targets.
            if (threadCount > 80) {
                Thread.currentThread().threadGroup?.list()
            }
        }
    }

    companion object
}
