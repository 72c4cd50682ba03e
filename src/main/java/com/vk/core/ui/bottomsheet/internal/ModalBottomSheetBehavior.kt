package com.vk.core.ui.bottomsheet.internal

/** A modal sheet's drag behaviour. */
object ModalBottomSheetBehavior {
    /** Whether the sheet takes a drag (deltaY) in its state (3 expanded) from its content. */
    fun interface InterceptTouchEventsStrategy {
        fun isNeedToIntercept(state: Int, deltaY: Float): Boolean
    }
}
