package com.vk.superapp.vkpay.checkout.feature.restore

import com.vk.superapp.vkpay.checkout.core.utils.TimeFormatter

import io.reactivex.rxjava3.functions.Function

/**
 * Maps the elapsed timer ticks to the formatted remaining time.
 */
internal class PinRestoreTimerStartMapper(private val intervalSec: Int) : Function<Long, String> {
    override fun apply(sourceTimeSec: Long): String {
        // With intervalSec 60 and tick 15, this formats 45 remaining seconds.
        return TimeFormatter.format((intervalSec - sourceTimeSec))
    }
}
