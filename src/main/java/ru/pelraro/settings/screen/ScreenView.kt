package ru.pelraro.settings.screen

/**
 * Shows the items of a list screen.
 */
interface ScreenView<T> {
    fun showItems(items: List<T>)
}
