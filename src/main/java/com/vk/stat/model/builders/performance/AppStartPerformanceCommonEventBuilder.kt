/*
 * Collects disk, memory, ANR and crash figures through chained setters and, on build, packs them
 * into one app-start common dev-null item passed to TypeDevNullEventBuilder.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class AppStartPerformanceCommonEventBuilder(
    updatedVersion: Boolean
) : BaseAppStartPerformanceEventBuilder(updatedVersion) {

    private var publicDiskUsage: Int? = null
    private var privateDiskUsage: Int? = null
    private var memoryUsage: Int? = null
    private var memoryMaxUsage: Int? = null
    private var hasAppAnr: Boolean? = null
    private var hasAppCrash: Boolean? = null


    fun diskUsagePublic(usage: Int?) = apply {
        publicDiskUsage = usage
    }

    fun diskUsagePrivate(usage: Int?) = apply {
        privateDiskUsage = usage
    }

    fun memoryUsage(size: Int?) = apply {
        memoryUsage = size
    }

    fun memoryMaxUsage(size: Int?) = apply {
        memoryMaxUsage = size
    }

    fun hasAppAnr(anr: Boolean?) = apply {
        hasAppAnr = anr
    }

    fun hasAppCrash(crash: Boolean?) = apply {
        hasAppCrash = crash
    }

    /**
     * Unset numbers go out as null, but both flags become 1 only when true and 0 otherwise, so an
     * unset hasAppAnr reads as 0, the same as false; updatedVersion likewise maps to 1 or 0.
     * Arguments are positional with null gaps, so reordering them shifts values into other slots.
     */
    fun build() {
        TypeDevNullEventBuilder().devNullEvent(
            SchemeStat.TypeDevNullItem(
                DevNullEventKey.APP_START_PERF_COMMON.eventName,
                null,
                null,
                publicDiskUsage,
                null,
                privateDiskUsage,
                null,
                memoryUsage,
                null,
                if (hasAppAnr == true) 1 else 0,
                null,
                if (hasAppCrash == true) 1 else 0,
                null,
                if (updatedVersion) 1 else 0,
                null,
                memoryMaxUsage
            )
        ).build()
    }
}
