package ru.pelraro.ui

/**
 * A screen whose list can be in edit mode, with some of its items selected.
 */
interface EditModeHost {
    fun isInEditMode(): Boolean

    fun getSelectedCount(): Int
}
