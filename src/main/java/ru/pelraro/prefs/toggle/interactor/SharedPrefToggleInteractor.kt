package ru.pelraro.prefs.toggle.interactor

import android.content.SharedPreferences
import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.arch.interactor.BaseInteractor

/**
 * A toggle kept as a boolean in the preferences under prefKey: a tap flips it, and each change is
 * shown through the enabled state.
 */
open class SharedPrefToggleInteractor(
    private val sharedPref: SharedPreferences,
    private val prefKey: String,
    protected val defaultState: Boolean
) : BaseInteractor(), ToggleInteractor {
    private val enabledState: ObservableValue<Boolean> = createLiveData()
    private val errorMessage: ObservableValue<Int> = createErrorMessageState()

    var state: Boolean
        get() = sharedPref.getBoolean(prefKey, defaultState)
        set(value) {
            sharedPref.edit().putBoolean(prefKey, value).apply()
            enabledState.post(value)
        }

    override fun onToggleClicked() {
        state = !state
    }

    override fun getEnabledState(): ObservableValue<Boolean> = enabledState

    override fun getErrorMessage(): ObservableValue<Int> = errorMessage

    override fun onAttach() {
        enabledState.value = state
    }
}
