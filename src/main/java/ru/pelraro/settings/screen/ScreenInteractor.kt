package ru.pelraro.settings.screen

import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.arch.interactor.BaseInteractor

/**
 * The items of a list screen: loadItems publishes them to state.
 */
abstract class ScreenInteractor<T> : BaseInteractor() {
    abstract val state: ObservableValue<List<T>>

    abstract fun loadItems()
}
