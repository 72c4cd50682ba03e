package com.vk.stat.model.builders

import com.vk.stat.Stat
import com.vk.stat.model.StatClick
import com.vk.stat.model.StatDevNullEvent
import com.vk.stat.model.StatNavigation
import com.vk.stat.model.StatView
import com.vk.stat.scheme.SchemeStat

/** Records a click ([SchemeStat.TypeClick]) on a screen. */
class ClickEventBuilder(val important: Boolean = false) {
    private lateinit var sourceScreen: SchemeStat.EventScreen
    private lateinit var click: SchemeStat.TypeClick

    fun screen(screen: SchemeStat.EventScreen) = apply { sourceScreen = screen }

    fun clickInfo(click: SchemeStat.TypeClick) = apply { this.click = click }

    fun build() {
        Stat.save(StatClick(sourceScreen, click), important)
    }
}

/** Records the view of a screen. */
class ViewEventBuilder(val important: Boolean = false) {
    private lateinit var sourceScreen: SchemeStat.EventScreen

    fun screen(screen: SchemeStat.EventScreen) = apply { sourceScreen = screen }

    fun build() {
        Stat.save(StatView(sourceScreen), important)
    }
}

/** Records a move to a screen. */
class NavigationEventBuilder(val important: Boolean = false) {
    private lateinit var sourceScreen: SchemeStat.EventScreen

    fun screen(screen: SchemeStat.EventScreen) = apply { sourceScreen = screen }

    fun build() {
        Stat.save(StatNavigation(sourceScreen), important)
    }
}

/** Registration events: no field of them is recorded by this app. */
class RegistrationEventBuilder

/** VK bridge events: no field of them is recorded by this app. */
class VkBridgeEventBuilder

/** Records a dev-null item ([SchemeStat.TypeDevNullItem]) as a benchmark-kind event. */
class TypeDevNullEventBuilder {
    private lateinit var item: SchemeStat.TypeDevNullItem

    fun devNullEvent(item: SchemeStat.TypeDevNullItem) = apply { this.item = item }

    fun build() {
        Stat.save(StatDevNullEvent(item), important = false)
    }
}
