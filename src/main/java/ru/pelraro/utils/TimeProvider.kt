package ru.pelraro.utils

/**
 * The current time, replaceable where a fixed clock is needed.
 */
open class TimeProvider {
    open val currentTimeMillis: Long
        get() = System.currentTimeMillis()
}
