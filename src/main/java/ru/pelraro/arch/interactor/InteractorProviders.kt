package ru.pelraro.arch.interactor

import androidx.fragment.app.FragmentActivity
import java.util.WeakHashMap

/**
 * The interactor provider of a screen: its interactors live as long as the screen's activity (a
 * recreated one makes them again, so no observer of the former one is left on them).
 */
object InteractorProviders {

    private val providers = WeakHashMap<FragmentActivity, InteractorProvider>()

    @JvmStatic
    @Synchronized
    fun get(activity: FragmentActivity): InteractorProvider = providers.getOrPut(activity) { Holder() }

    private class Holder : InteractorProvider {
        private val interactors = HashMap<Class<*>, Any>()

        override fun <T : Any> get(type: Class<T>, factory: () -> T): T =
                type.cast(interactors.getOrPut(type) { factory() })
    }
}
