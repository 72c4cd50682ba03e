package ru.pelraro.arch.observable

/**
 * An observable value set from any thread: its observers hear of each value on the main thread.
 */
open class LiveData<T>(replay: Boolean) : ru.pelraro.arch.data.ObservableValue<T>(replay) {

    override fun dispatch(value: T) {
        mainHandler().post { super.dispatch(value) }
    }
}
