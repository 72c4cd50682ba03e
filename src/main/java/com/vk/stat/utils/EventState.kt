package com.vk.stat.utils

/**
 * The running numbering of one kind of events (product or benchmark): each event gets the next id
 * and names the one before it. Kept across starts by the EventStateStorage.
 */
class EventState(var lastEventId: Int = 0) {
    @Synchronized
    fun nextId(): Int = ++lastEventId
}
