package com.vk.superapp.vkpay.checkout.feature.restore

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/** Counts down the seconds before a new code may be asked for: the time left each second, then completes. */
internal class PinRestoreTimer(private val intervalSec: Int) {
    fun start(): Observable<String> =
        Observable.intervalRange(0, intervalSec + 1L, 0, 1, TimeUnit.SECONDS)
            .map(PinRestoreTimerStartMapper(intervalSec))
}
