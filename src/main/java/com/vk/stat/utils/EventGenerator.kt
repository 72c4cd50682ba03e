/*
 * Builds one JSON string per event. It takes a fresh id from the EventState of the event's kind
 * and links it to the id before it. Product events map to a typed scheme object; the known
 * benchmark classes are wrapped in a generic JsonObject, and any other event throws.
 */
package com.vk.stat.utils

import com.google.gson.JsonObject
import com.vk.stat.model.BenchmarkAudioMsgTranscriptLoading
import com.vk.stat.model.BenchmarkPowerConsumption
import com.vk.stat.model.BenchmarkStatAppStarts
import com.vk.stat.model.BenchmarkStatMiniAppOpen
import com.vk.stat.model.BenchmarkStatNetwork
import com.vk.stat.model.BenchmarkStatNetworkImages
import com.vk.stat.model.BenchmarkSuperAppStatWidgetLoading
import com.vk.stat.model.StatAction
import com.vk.stat.model.StatClick
import com.vk.stat.model.StatDevNullEvent
import com.vk.stat.model.StatEvent
import com.vk.stat.model.StatNavigation
import com.vk.stat.model.StatView
import com.vk.stat.scheme.GsonProvider
import com.vk.stat.scheme.SchemeStat

/**
 * Turns an event into the JSON that is stored and later sent: a product event becomes an
 * [SchemeStat.EventProductMain]; a benchmark event an object with id, timestamp and its item under
 * the item's type name.
 */
class EventGenerator {

    fun generate(event: StatEvent, state: EventState, timestamp: Long): String {
        // This increments the state, so lastEventId 41 gives id 42 and previous id 41. The id is
        // used up even when the event then throws as unknown.
        val id = state.nextId()
        val gson = GsonProvider.persistanceGson
        // Only action and click carry an extra field; view and navigation store just the screen
        // and the type.
        val product = when (event) {
            is StatAction -> SchemeStat.EventProductMain(id, id - 1, timestamp, event.screen,
                SchemeStat.EventProductMain.Type.TYPE_ACTION, typeAction = event.action)
            is StatClick -> SchemeStat.EventProductMain(id, id - 1, timestamp, event.screen,
                SchemeStat.EventProductMain.Type.TYPE_CLICK, typeClick = event.click)
            is StatView -> SchemeStat.EventProductMain(id, id - 1, timestamp, event.screen,
                SchemeStat.EventProductMain.Type.TYPE_VIEW)
            is StatNavigation -> SchemeStat.EventProductMain(id, id - 1, timestamp, event.screen,
                SchemeStat.EventProductMain.Type.TYPE_NAVGO)
            else -> null
        }
        // product is non-null only for the four product classes; every other event falls through
        // to the item match.
        if (product != null) return gson.toJson(product)
        val item: Any = when (event) {
            is StatDevNullEvent -> event.item
            is BenchmarkStatAppStarts -> event.item
            is BenchmarkStatMiniAppOpen -> event.item
            is BenchmarkSuperAppStatWidgetLoading -> event.item
            is BenchmarkPowerConsumption -> event.item
            is BenchmarkStatNetwork -> event.item
            is BenchmarkStatNetworkImages -> event.item
            is BenchmarkAudioMsgTranscriptLoading -> event.item
            else -> throw IllegalArgumentException("unknown event $event")
        }
        val json = JsonObject()
        json.addProperty("id", id)
        json.addProperty("prev_event_id", id - 1)
        json.addProperty("timestamp", timestamp)
        // The key is the item's simple class name, so each item class gets its own key in the
        // object.
        json.add(item.javaClass.simpleName, gson.toJsonTree(item))
        return gson.toJson(json)
    }
}
