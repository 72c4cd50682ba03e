package ru.pelraro.arch.interactor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

/**
 * The screens' interactor providers: one per screen, keeping one interactor of each class, started
 * and stopped with the screen and dropped when it is destroyed (a recreated screen makes them again,
 * so no observer of the former one is left on them).
 */
object InteractorProviders {
    private val providers = WeakHashMap<LifecycleOwner, ScreenProvider>()

    @JvmStatic
    @Synchronized
    fun get(screen: LifecycleOwner): InteractorProvider = providers.getOrPut(screen) { ScreenProvider(screen) }

    private class ScreenProvider(screen: LifecycleOwner) : InteractorProvider, LifecycleEventObserver {
        private val interactors = LinkedHashMap<Class<*>, Any>()
        private var started = false

        init {
            screen.lifecycle.addObserver(this)
        }

        override fun <T : Any> get(type: Class<T>, factory: () -> T): T {
            interactors[type]?.let { return type.cast(it)!! }
            val made = factory()
            interactors[type] = made
            // One made while the screen runs starts at once, as the others did with the screen.
            if (started) (made as? BaseInteractor)?.onStart()
            return made
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    started = true
                    interactors.values.toList().forEach { (it as? BaseInteractor)?.onStart() }
                }
                Lifecycle.Event.ON_STOP -> {
                    started = false
                    interactors.values.toList().forEach { (it as? BaseInteractor)?.onStop() }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    source.lifecycle.removeObserver(this)
                    providers.remove(source)
                }
                else -> {}
            }
        }
    }
}
