package ru.pelraro.arch.channel

/**
 * Events handed to the observers as each is set; value is the last one.
 */
class EventChannel<T> {

    private val observers = ArrayList<(T) -> Unit>()

    var value: T? = null
        set(event) {
            field = event
            if (event != null) {
                observers.toList().forEach { it(event) }
            }
        }

    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
    }
}
