package com.vk.stat.send

/**
 * Delivers one batch of stored events (each a JSON string) to the collector. Returns true when the
 * collector took them; only then are they removed from the storage.
 */
interface EventSender {
    fun send(data: ArrayList<String>): Boolean
}

/** A sender with nowhere to send: keeps every event. */
class EmptyEventSender : EventSender {
    override fun send(data: ArrayList<String>): Boolean = false
}
