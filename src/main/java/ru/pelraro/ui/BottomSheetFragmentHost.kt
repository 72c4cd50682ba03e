package ru.pelraro.ui

import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter

/**
 * A screen that shows its parts' bottom sheets.
 */
interface BottomSheetFragmentHost {
    fun getBottomSheetFragmentAdapter(): BottomSheetFragmentAdapter
}
