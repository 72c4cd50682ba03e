package ru.pelraro.ui.portal

import ru.pelraro.toolbars.animation.ToolBarAnimator

/**
 * The mail app's toolbar state in the portal, told to the listeners when it changes.
 */
class ToolBarAnimatorImpl : ToolBarAnimator {
    private val listeners = ArrayList<ToolBarAnimator.Listener>()
    private var shown = true

    override fun setToolbarState(shown: Boolean, animate: Boolean) {
        if (this.shown == shown) return
        this.shown = shown
        listeners.toList().forEach { it.onToolbarStateChanged(shown, animate) }
    }

    override fun isToolbarShown(): Boolean = shown

    override fun addListener(listener: ToolBarAnimator.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ToolBarAnimator.Listener) {
        listeners.remove(listener)
    }
}
