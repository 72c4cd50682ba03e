package com.vk.superapp.vkpay.checkout.core.utils

/** A time left, in seconds, as minutes and seconds: 1:05. */
object TimeFormatter {
    fun format(seconds: Long): String = "%d:%02d".format(seconds.coerceAtLeast(0) / 60, seconds.coerceAtLeast(0) % 60)

    fun format(seconds: Int): String = format(seconds.toLong())
}
