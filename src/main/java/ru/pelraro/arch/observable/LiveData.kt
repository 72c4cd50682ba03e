package ru.pelraro.arch.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An [ObservableValue] set from any thread. A state ([replay]) hands its last value to a new
 * observer; an event stream only tells those observing when it is set.
 */
open class LiveData<T>(private val replay: Boolean) : ObservableValue<T> {
    private val observers = CopyOnWriteArrayList<ObservableValue.Observer<T>>()
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var current: T? = null

    @Volatile
    private var set = false

    override fun getValue(): T? = current

    open fun setValue(value: T) {
        current = value
        set = true
        main.post { observers.forEach { it.onChanged(value) } }
    }

    @Suppress("UNCHECKED_CAST")
    override fun observe(observer: ObservableValue.Observer<T>) {
        observers.add(observer)
        if (replay && set) {
            val value = current as T
            main.post { if (observers.contains(observer)) observer.onChanged(value) }
        }
    }

    override fun removeObserver(observer: ObservableValue.Observer<T>) {
        observers.remove(observer)
    }
}
