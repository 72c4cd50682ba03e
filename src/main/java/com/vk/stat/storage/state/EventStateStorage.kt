/*
 * Loads and saves the event numbering, one EventState per kind (product or benchmark).
 */
package com.vk.stat.storage.state

import com.vk.stat.utils.EventState

interface EventStateStorage {
    fun restoreState(isProduct: Boolean): EventState?
    fun saveState(isProduct: Boolean, state: EventState)
}
