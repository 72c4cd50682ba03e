/*
 * Builds a StatAction from a screen and action, then hands it to Stat.save with the builder's
 * important and saveImmediately flags.
 */
package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.StatAction
import com.vk.stat.scheme.SchemeStat

/**
 * Собий головной статистики [SchemeStat.TypeAction]
 */
open class ActionEventBuilder(val important: Boolean = false, val saveImmediately: Boolean = false) {
    private lateinit var sourceScreen: SchemeStat.EventScreen
    private lateinit var action: SchemeStat.TypeAction

    fun action(screen: SchemeStat.EventScreen, action: SchemeStat.TypeAction): ActionEventBuilder {
        this.sourceScreen = screen
        this.action = action
        return this
    }

    /**
     * action must be called first, or reading the lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    fun build() {
        val event = StatAction(sourceScreen, action)
        // The flag is set on the event as well as passed to Stat.save.
        event.storeImmediately = saveImmediately
        Stat.save(event, important, saveImmediately)
    }
}
