/*
 * An interface for the current time in milliseconds, with the device clock as its default.
 */
package com.vk.stat.time

interface TimeProvider {
    fun currentTimeMs(): Long
}

/** The device clock. */
class DefaultTimeProvider : TimeProvider {
    override fun currentTimeMs(): Long = System.currentTimeMillis()
}
