/*
 * Gathers network usage, API call count, VPN state and proxy address at app start and builds one
 * dev-null item from them; netErrorCount accepts a value but discards it.
 */
package com.vk.stat.model.builders.performance

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

/**
 * Needed because netErrorCount never reads its parameter.
 */
@Suppress("UNUSED_PARAMETER")
class AppStartPerformanceNetworkEventBuilder(
    updatedVersion: Boolean
) : BaseAppStartPerformanceEventBuilder(updatedVersion) {

    private var netUsage: Long? = null
    private var netUsageStart: Long? = null
    private var netLoadApiCount: Int? = null
    private var netBackgroundTraffic: Long? = null
    private var vpnEnabled: Boolean? = null
    private var proxyIp: String? = null

    fun netUsage(usage: Long?) = apply {
        netUsage = usage
    }

    fun netUsageStart(usage: Long?) = apply {
        netUsageStart = usage
    }

    fun netLoadApiCount(count: Int?) = apply {
        netLoadApiCount = count
    }

    fun netBackgroundTraffic(traffic: Long?) = apply {
        netBackgroundTraffic = traffic
    }

    /**
     * Takes a non-null flag, so once set the VPN state cannot be cleared back to unset.
     */
    fun isVpnEnabled(enabled: Boolean) = apply {
        vpnEnabled = enabled
    }

    fun netErrorCount(count: Int?) = apply {
        // The error count is not part of the event.
    }

    fun networkProxyIp(proxyIp: String) = apply {
        this.proxyIp = proxyIp
    }

    /**
     * Long counters are sent as decimal strings, e.g. 2048 becomes "2048", or null when unset; the
     * VPN state and updatedVersion become 1 or 0, with an unset VPN giving 0.
     */
    fun build() {
        TypeDevNullEventBuilder().devNullEvent(
            SchemeStat.TypeDevNullItem(
                DevNullEventKey.APP_START_PERF_NET.eventName,
                null,
                proxyIp,
                if (vpnEnabled == true) 1 else 0,
                netUsage?.toString(),
                netLoadApiCount,
                netUsageStart?.toString(),
                if (updatedVersion) 1 else 0,
                netBackgroundTraffic?.toString()
            )
        ).build()
    }
}
