package ru.pelraro.ui.fragments.view.toolbar.theme

import androidx.annotation.ColorInt

/**
 * How a screen's toolbar looks: its colours, the insets it keeps clear and whether it shows search.
 */
open class ToolbarConfiguration(
    @ColorInt val backgroundColor: Int,
    @ColorInt val textColor: Int,
    val topInset: Int,
    val startInset: Int
) {
    var isSearchVisible: Boolean = true
        private set

    fun setSearchVisible(visible: Boolean) {
        isSearchVisible = visible
    }

    /** The shadow under the toolbar is shown. */
    fun getShadowVisibility(): Int = android.view.View.VISIBLE
}
