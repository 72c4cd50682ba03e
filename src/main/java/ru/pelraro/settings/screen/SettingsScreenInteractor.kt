package ru.pelraro.settings.screen

import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.arch.interactor.BaseInteractor

/**
 * The rows of a settings screen, published once it is attached.
 */
abstract class SettingsScreenInteractor<T> : BaseInteractor() {
    abstract fun getItemsState(): ObservableValue<List<T>>
}
