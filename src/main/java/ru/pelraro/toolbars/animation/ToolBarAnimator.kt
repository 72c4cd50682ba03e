package ru.pelraro.toolbars.animation

/**
 * Shows and hides a screen's toolbar as its content scrolls, telling the listeners.
 */
interface ToolBarAnimator {

    fun setToolbarState(shown: Boolean, animate: Boolean)

    fun isToolbarShown(): Boolean

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        fun onToolbarStateChanged(shown: Boolean, animate: Boolean)
    }

    /** Takes the scrolling of a list inside the screen's content. */
    interface InnerScrollListenerDelegate {
        fun onInnerScrolled(dy: Int)

        fun getScrollOffset(): Int
    }
}
