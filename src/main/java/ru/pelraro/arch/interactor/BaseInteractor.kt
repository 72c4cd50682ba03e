package ru.pelraro.arch.interactor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.pelraro.arch.data.ObservableValue

/**
 * Base of the interactors: makes the values they publish and runs their work in their own scope
 * (background threads). onAttach and initialize are the hooks their owners call once they are made.
 */
abstract class BaseInteractor {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    protected fun <T> createState(): ObservableValue<T> = ObservableValue()

    protected fun <T> createEvent(): ObservableValue<T> = ObservableValue()

    protected fun <T> createLiveData(): ObservableValue<T> = ObservableValue()

    protected fun createErrorMessageState(): ObservableValue<Int> = ObservableValue()

    protected fun executionScope(): CoroutineScope = scope

    protected fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }

    open fun onAttach() {
    }

    open fun initialize() {
    }
}
