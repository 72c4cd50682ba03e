package ru.pelraro.arch.interactor

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The interactor provider of a screen: its interactors live as long as the screen (across its
 * recreation).
 */
object InteractorProviders {

    @JvmStatic
    fun get(activity: FragmentActivity): InteractorProvider =
            ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(Holder::class.java)

    class Holder : ViewModel(), InteractorProvider {
        private val interactors = HashMap<Class<*>, Any>()

        override fun <T : Any> get(type: Class<T>, factory: () -> T): T =
                type.cast(interactors.getOrPut(type) { factory() })
    }
}
