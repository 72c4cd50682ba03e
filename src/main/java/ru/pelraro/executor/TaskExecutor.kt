/*
 * Runs submitted suspend tasks on its own pool of at most one thread, so no two tasks run code at
 * the same moment; a task that suspends lets the next one start. Each task receives handlers that
 * forward to every registered listener. RequestResult ends a task by throwing Aborted, which is
 * logged at debug level. Any other exception is logged as an error.
 */
package ru.pelraro.executor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import ru.pelraro.executor.result.RequestResult
import ru.pelraro.handlers.ErrorHandler
import ru.pelraro.handlers.ExceptionHandler
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.util.log.Log

/**
 * Runs an interactor's tasks off the main thread, one after another. Each task gets the handlers
 * for its requests' errors and network failures, which tell the registered [StatusListener]s.
 */
class TaskExecutor {

    interface StatusListener {
        fun onError(status: CommandStatus<*>)
        fun onNetworkError(command: String)
    }

    /**
     * A core size of 0 and a maximum of 1, with an unbounded queue, give at most one worker
     * thread. SupervisorJob keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>()).asCoroutineDispatcher())
    /**
     * Copy-on-write, so a listener can register while a handler iterates on the worker thread.
     */
    private val listeners = CopyOnWriteArrayList<StatusListener>()
    private val errorHandler = ErrorHandler { status -> listeners.forEach { it.onError(status) } }
    private val networkHandler = ExceptionHandler { command -> listeners.forEach { it.onNetworkError(command) } }

    fun register(listener: StatusListener) {
        listeners.add(listener)
    }

    fun execute(task: suspend (ErrorHandler, ExceptionHandler) -> Unit) {
        scope.launch {
            try {
                task(errorHandler, networkHandler)
            } catch (e: RequestResult.Aborted) {
                LOG.d("task ended: " + e.message)
            } catch (e: Exception) {
                LOG.e("task failed", e)
            }
        }
    }

    private companion object {
        val LOG: Log = Log.getLog(TaskExecutor::class.java)
    }
}
