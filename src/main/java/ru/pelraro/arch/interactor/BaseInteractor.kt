package ru.pelraro.arch.interactor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.pelraro.arch.channel.EventChannel
import ru.pelraro.arch.observable.LiveData
import ru.pelraro.executor.TaskExecutor
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.util.log.Log

/**
 * The base of an interactor: makes its observable streams (events, and states that a new observer
 * gets at once), the listener its task executor reports failures to, and the scope its work runs
 * in (background threads). onAttach and initialize are the hooks their owners call once they are made.
 */
abstract class BaseInteractor {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    protected fun <T> createLiveData(): LiveData<T> = LiveData(false)

    protected fun <T> createStatesLiveData(): LiveData<T> = LiveData(true)

    protected fun <T> createEvent(): LiveData<T> = LiveData(false)

    protected fun <T> createState(): LiveData<T> = LiveData(true)

    protected fun createErrorMessageState(): LiveData<Int> = LiveData(false)

    protected fun <T> createChannel(): EventChannel<T> = EventChannel()

    protected fun executionScope(): CoroutineScope = scope

    protected fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch(block = block)
    }

    open fun onAttach() {
    }

    open fun initialize() {
    }

    /** Called by the owner's provider when its screen starts and stops. */
    open fun onStart() {
    }

    open fun onStop() {
    }

    protected fun createStatusListener(): TaskExecutor.StatusListener = object : TaskExecutor.StatusListener {
        override fun onError(status: CommandStatus<*>) {
            LOG.w("request failed: $status in " + this@BaseInteractor.javaClass.simpleName)
        }

        override fun onNetworkError(command: String) {
            LOG.w("no connection for $command in " + this@BaseInteractor.javaClass.simpleName)
        }
    }

    private companion object {
        val LOG: Log = Log.getLog(BaseInteractor::class.java)
    }
}
