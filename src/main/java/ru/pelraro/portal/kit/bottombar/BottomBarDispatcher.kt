/*
 * Forwards bottom bar events to the listeners registered under the active app id. It looks that id
 * up from PortalKit on each event, so only the app active at that moment hears it. attachBar
 * registers the dispatcher with the bar, and detachBar unregisters it.
 */
package ru.pelraro.portal.kit.bottombar

import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.ui.bottombar.AnimationType
import ru.pelraro.ui.bottombar.BottomBar

class BottomBarDispatcher: BottomBar.BottomBarListener {
    private var bottomBar: BottomBar? = null
    private val listenersByApp: MutableMap<String, MutableList<BottomBar.BottomBarListener>> = HashMap()

    override fun onBarShown() {
        // If the active app id has no entry, the event is dropped.
        listenersByApp[PortalKit.getActiveAppId()]?.forEach { it.onBarShown() }
    }

    override fun onBarHidden() {
        listenersByApp[PortalKit.getActiveAppId()]?.forEach { it.onBarHidden() }
    }

    override fun onBarAnimating(progress: Float, animationType: AnimationType) {
        listenersByApp[PortalKit.getActiveAppId()]?.forEach { it.onBarAnimating(progress, animationType) }
    }

    fun attachBar(bar: BottomBar) {
        bottomBar = bar.apply {
            addListener(this@BottomBarDispatcher)
        }
    }

    fun detachBar() {
        bottomBar?.removeListener(this)
        bottomBar = null
    }
}
