package ru.pelraro.arch.channel

/**
 * A stream of events: each value set is handed to the observers on the setter's thread and kept
 * as the last one.
 */
class EventChannel<T> {
    private val observers = mutableListOf<(T) -> Unit>()

    var value: T? = null
        set(value) {
            field = value
            if (value != null) observers.toList().forEach { it(value) }
        }

    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
    }
}
