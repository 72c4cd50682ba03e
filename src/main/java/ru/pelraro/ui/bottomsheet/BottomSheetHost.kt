package ru.pelraro.ui.bottomsheet

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A screen that bottom sheets are laid out in; null when it has no coordinator of its own.
 */
interface BottomSheetHost {
    fun getCoordinatorLayout(): CoordinatorLayout?
}
