/*
 * Wraps one benchmark payload in its matching benchmark event and saves it through Stat. data
 * stores the payload, and save picks the event class from the payload's runtime scheme type, then
 * passes only the important flag on.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.BenchmarkAudioMsgTranscriptLoading
import com.vk.stat.model.BenchmarkPowerConsumption
import com.vk.stat.model.BenchmarkStatAppStarts
import com.vk.stat.model.BenchmarkStatMiniAppOpen
import com.vk.stat.model.BenchmarkStatNetwork
import com.vk.stat.model.BenchmarkStatNetworkImages
import com.vk.stat.model.BenchmarkSuperAppStatWidgetLoading
import com.vk.stat.model.StatEvent
import com.vk.stat.scheme.SchemeStat

class BenchmarkEventBuilder<T>(
    val important: Boolean = false
) {
    /**
     * Stored as Any? so save can match on runtime type; T has no bound, so a builder of any type
     * compiles.
     */
    private var data: Any? = null

    fun data(info: T): BenchmarkEventBuilder<T> {
        this.data = info
        return this
    }

    fun save() {
        // The match uses the runtime type, not T: a payload of another type, or calling save
        // before data (null), throws IllegalArgumentException.
        val event: StatEvent = when (data) {
            is SchemeStat.TypeAppStarts -> BenchmarkStatAppStarts(data as SchemeStat.TypeAppStarts)
            is SchemeStat.TypeMiniAppStart -> BenchmarkStatMiniAppOpen(data as SchemeStat.TypeMiniAppStart)
            is SchemeStat.TypeSuperAppWidgetLoading -> BenchmarkSuperAppStatWidgetLoading(data as SchemeStat.TypeSuperAppWidgetLoading)
            is SchemeStat.TypePerfPowerConsumption -> BenchmarkPowerConsumption(data as SchemeStat.TypePerfPowerConsumption)
            is SchemeStat.TypeNetworkCommon -> BenchmarkStatNetwork(data as SchemeStat.TypeNetworkCommon)
            is SchemeStat.TypeNetworkImagesItem -> BenchmarkStatNetworkImages(data as SchemeStat.TypeNetworkImagesItem)
            is SchemeStat.TypeAudioMessageTranscriptLoadingItem -> BenchmarkAudioMsgTranscriptLoading(data as SchemeStat.TypeAudioMessageTranscriptLoadingItem)
            else -> throw IllegalArgumentException("unknown benchmark event $data")
        }
        // Unlike ActionEventBuilder, no save-immediately argument is passed here.
        Stat.save(event, important = important)
    }
}
