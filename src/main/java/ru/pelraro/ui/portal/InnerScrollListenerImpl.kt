package ru.pelraro.ui.portal

import ru.pelraro.toolbars.animation.ToolBarAnimator

/**
 * How far the list inside the mail app is scrolled from its top.
 */
class InnerScrollListenerImpl : ToolBarAnimator.InnerScrollListenerDelegate {
    private var offset = 0

    override fun onInnerScrolled(dy: Int) {
        offset = maxOf(0, offset + dy)
    }

    override fun getScrollOffset(): Int = offset
}
