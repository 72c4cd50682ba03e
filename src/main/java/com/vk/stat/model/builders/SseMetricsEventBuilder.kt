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
        // fill the even (number) slots value2 to value14, and the counts follow in value16 to value20.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_pref_key",
            value2 = percentile1,
            value4 = percentile10,
            value6 = percentile25,
            value8 = percentile50,
            value10 = percentile75,
            value12 = percentile90,
            value14 = percentile99,
            value16 = sseReconnectCount,
            value18 = lpReconnectCount,
            value20 = itemsCount
        )
        return this
    }

    fun sendSseErrorEvent(
        cause: String,
        sseFailure: Boolean,
        message: String?,
    ): SseMetricsEventBuilder {
        // sseFailure is sent as 1 or 0 in value2. message may be null.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_error_key",
            value2 = if (sseFailure) 1 else 0,
            value1 = cause,
            value3 = message
        )

        return this
    }

    fun sendSseFallbackEvent(
    ): SseMetricsEventBuilder {
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_fallback_key",
            value2 = 1
        )

        return this
    }

    fun setMsgRoundTripInfo(
        rttTime: Int,
        longPoll: Boolean,
    ): SseMetricsEventBuilder {
        // longPoll is sent as 1 or 0 in value4.
        item = SchemeStat.TypeDevNullItem(
            event = DevNullEventKey.SSE_METRICS.eventName,
            key = "sse_send_round_trip",
            value2 = rttTime,
            value4 = if (longPoll) 1 else 0
        )

        return this
    }

    companion object

}
