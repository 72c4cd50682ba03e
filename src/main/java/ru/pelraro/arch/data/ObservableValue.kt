package ru.pelraro.arch.data

import android.os.Handler
import android.os.Looper

/**
 * A value that observers follow: setting it hands it to each observer (on the setter's thread);
 * post sets it on the main thread.
 */
class ObservableValue<T> {
    private val observers = mutableListOf<(T) -> Unit>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    var value: T? = null
        set(value) {
            field = value
            if (value != null) observers.toList().forEach { it(value) }
        }

    fun post(newValue: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) value = newValue else mainHandler.post { value = newValue }
    }

    /** The observer gets the current value at once, when there is one, then every new one. */
    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
        value?.let(observer)
    }
}
