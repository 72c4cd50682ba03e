package ru.pelraro.prefs.toggle

import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.pelraro.prefs.toggle.interactor.ToggleInteractor

/**
 * Makes the interactor of a settings toggle. Interactors are kept for the fragment's screen (its
 * activity, across recreation), one a class or a class and key, so a toggle keeps its state.
 */
abstract class ToggleInteractorFactory(private val fragment: Fragment) {

    abstract fun createInteractor(prefKey: String, defaultValue: Boolean): ToggleInteractor

    fun getInteractorRepository(): InteractorRepository =
        ViewModelProvider(fragment.requireActivity(), ViewModelProvider.NewInstanceFactory()).get(InteractorRepository::class.java)

    fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())

    class InteractorRepository : ViewModel() {
        private val interactors = HashMap<String, Any>()

        fun <T : Any> getOrCreate(type: Class<T>, factory: () -> T): T = getOrCreateForKey(type, "", factory)

        @Suppress("UNCHECKED_CAST")
        fun <T : Any> getOrCreateForKey(type: Class<T>, key: String, factory: () -> T): T =
            interactors.getOrPut(type.name + "/" + key) { factory() } as T
    }
}
