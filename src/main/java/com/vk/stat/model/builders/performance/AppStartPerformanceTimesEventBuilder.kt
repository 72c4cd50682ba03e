/*
 * Collects app-start timing points, from loading and init through first screen, feed loading and
 * long-poll connection, and on build sends them as one dev-null item through
 * TypeDevNullEventBuilder. Setters only store values, so they may run in any order and any number
 * of times; the last value wins, and passing null clears a value.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class AppStartPerformanceTimesEventBuilder(
    updatedVersion: Boolean
) : BaseAppStartPerformanceEventBuilder(updatedVersion) {

    /**
     * Each timing field stays null until its setter is called, and is sent as null in that case.
     */
    private var appLoadingTime: Long? = null
    private var appInitTime: Long? = null
    private var appFirstScreenTime: Long? = null
    private var appFirstFeedDataTime: Long? = null
    private var appFirstLongpollConnection: Long? = null
    private var appFirstFeedLoaderStartTime: Long? = null
    private var appFirstFeedLoaderEndTime: Long? = null
    private var appFirstLongpollEndConnection: Long? = null
    private var togglesInitTime: Long? = null
    private var feedLoadTimeStart: Long? = null
    private var feedCacheLoadTimeEnd: Long? = null

    fun appLoadingTime(time: Long?) = apply {
        appLoadingTime = time
    }

    fun appInitTime(time: Long?) = apply {
        appInitTime = time
    }

    fun appFirstScreenTime(time: Long?) = apply {
        appFirstScreenTime = time
    }

    fun appFirstFeedDataTime(time: Long?) = apply {
        appFirstFeedDataTime = time
    }

    fun appFirstLongpollConnection(time: Long?) = apply {
        appFirstLongpollConnection = time
    }

    fun appFirstFeedLoaderStartTime(time: Long?) = apply {
        appFirstFeedLoaderStartTime = time
    }

    fun appFirstFeedLoaderEndTime(time: Long?) = apply {
        appFirstFeedLoaderEndTime = time
    }

    fun appFirstLongpollEndConnection(time: Long?) = apply {
        appFirstLongpollEndConnection = time
    }

    fun togglesInitTime(time: Long?) = apply {
        togglesInitTime = time
    }

    fun feedLoadTimeStart(time: Long?) = apply {
        feedLoadTimeStart = time
    }

    fun feedCacheLoadTimeEnd(time: Long?) = apply {
        feedCacheLoadTimeEnd = time
    }

    /**
     * Every Long becomes its decimal string, so 1532 turns into "1532"; updatedVersion is the only
     * integer, 1 or 0, placed third. Values alternate with null gaps by position, so the argument
     * order must match the TypeDevNullItem constructor exactly, or timings land in the wrong
     * slots. The builder keeps its values after build, so calling build again sends the same
     * values again.
     */
    fun build() {
        TypeDevNullEventBuilder().devNullEvent(
            SchemeStat.TypeDevNullItem(
                DevNullEventKey.APP_START_PERF_TIMES.eventName,
                null,
                appLoadingTime?.toString(),
                if (updatedVersion) 1 else 0,
                appInitTime?.toString(),
                null,
                appFirstScreenTime?.toString(),
                null,
                appFirstFeedDataTime?.toString(),
                null,
                appFirstLongpollConnection?.toString(),
                null,
                appFirstFeedLoaderStartTime?.toString(),
                null,
                appFirstFeedLoaderEndTime?.toString(),
                null,
                appFirstLongpollEndConnection?.toString(),
                null,
                togglesInitTime?.toString(),
                null,
                feedLoadTimeStart?.toString(),
                null,
                feedCacheLoadTimeEnd?.toString()
            )
        ).build()
    }
}
