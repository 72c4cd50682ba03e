package ru.pelraro.prefs.toggle.interactor

import ru.pelraro.arch.data.ObservableValue

/**
 * A settings toggle: its shown state, the error to show, and the user's tap.
 */
interface ToggleInteractor {
    fun onToggleClicked()

    fun getEnabledState(): ObservableValue<Boolean>

    fun getErrorMessage(): ObservableValue<Int>

    fun onAttach()
}
