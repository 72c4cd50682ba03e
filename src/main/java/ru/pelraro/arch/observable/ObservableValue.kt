package ru.pelraro.arch.observable

/**
 * A value that observers follow; they hear of each new value on the main thread.
 */
interface ObservableValue<T> {
    fun getValue(): T?

    fun observe(observer: Observer<T>)

    fun removeObserver(observer: Observer<T>)

    fun interface Observer<T> {
        fun onChanged(value: T)
    }
}
