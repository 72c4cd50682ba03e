package ru.pelraro.settings.screen

/**
 * Hands each published list of items to the view.
 */
class StateViewObserver<T>(private val view: ScreenView<T>) : (List<T>) -> Unit {
    override fun invoke(items: List<T>) {
        view.showItems(items)
    }
}
