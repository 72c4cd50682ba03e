package com.vk.stat.utils

import com.vk.stat.model.StatEvent
import com.vk.stat.model.isBenchmarkImageNetworkEvent
import com.vk.stat.model.isBenchmarkNetworkEvent

/**
 * Decides which events are kept. This one keeps all of them; an app sets a subclass through
 * Stat.setEventFilter to turn kinds off.
 */
open class EventFilter {

    open fun isAvailable(event: StatEvent): Boolean = when {
        event::class.isBenchmarkImageNetworkEvent() -> isImageNetworkEventsAvailable()
        event::class.isBenchmarkNetworkEvent() -> isNetworkEventsAvailable()
        else -> true
    }

    open fun isImageNetworkEventsAvailable(): Boolean = true

    open fun isNetworkEventsAvailable(): Boolean = true

    open fun disallowProductEventsSend(): Boolean = false

    open fun clear() {}
}
