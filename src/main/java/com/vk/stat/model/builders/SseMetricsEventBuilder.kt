package com.vk.stat.model.builders

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.scheme.SchemeStat

class SseMetricsEventBuilder {

    private lateinit var item: SchemeStat.TypeDevNullItem

    /**
     * item is lateinit, so calling build before any send or set method throws
     * UninitializedPropertyAccessException.
     */
    fun build() {
        TypeDevNullEventBuilder().devNullEvent(item).build()
    }

    fun sendPerfMetrics(
        percentile1: Int,
        percentile10: Int,
        percentile25: Int,
        percentile50: Int,
        percentile75: Int,
        percentile90: Int,
        percentile99: Int,
        sseReconnectCount: Int,
        lpReconnectCount: Int,
        itemsCount: Int
    ): SseMetricsEventBuilder {
        // Each setter replaces item, so only the last one called before build is sent. Percentiles
        // fill the odd slots value1 to value13, and the counts follow in value15 to value19.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_pref_key",
            value1 = percentile1,
            value3 = percentile10,
            value5 = percentile25,
            value7 = percentile50,
            value9 = percentile75,
            value11 = percentile90,
            value13 = percentile99,
            value15 = sseReconnectCount,
            value17 = lpReconnectCount,
            value19 = itemsCount
        )
        return this
    }

    fun sendSseErrorEvent(
        cause: String,
        sseFailure: Boolean,
        message: String?,
    ): SseMetricsEventBuilder {
        // sseFailure is sent as 1 or 0 in value1. message may be null.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_error_key",
            value1 = if (sseFailure) 1 else 0,
            value2 = cause,
            value4 = message
        )

        return this
    }

    fun sendSseFallbackEvent(
    ): SseMetricsEventBuilder {
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_fallback_key",
            value1 = 1
        )

        return this
    }

    fun setMsgRoundTripInfo(
        rttTime: Int,
        longPoll: Boolean,
    ): SseMetricsEventBuilder {
        // longPoll is sent as 1 or 0 in value3.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_send_round_trip",
            value1 = rttTime,
            value3 = if (longPoll) 1 else 0
        )

        return this
    }

    companion object

}
