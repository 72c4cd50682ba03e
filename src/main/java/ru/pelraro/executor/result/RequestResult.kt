package ru.pelraro.executor.result

import ru.pelraro.handlers.ErrorHandler
import ru.pelraro.handlers.ExceptionHandler
import ru.pelraro.mailbox.cmd.CommandStatus

class NetworkResult(val handler: ExceptionHandler, val command: String)

class ErrorResult(val handler: ErrorHandler)

/**
 * A request's status checked step by step: a failed step tells its handler and ends the task that
 * runs it (with [Aborted], which the TaskExecutor takes as a quiet end).
 */
class RequestResult<T> private constructor(private val status: CommandStatus<T>) {

    class Aborted(message: String) : RuntimeException(message)

    fun handleNetworkError(result: NetworkResult): RequestResult<T> {
        if (status is CommandStatus.NETWORK_ERROR<*>) {
            result.handler.onException(result.command)
            throw Aborted("network error in " + result.command)
        }
        return this
    }

    fun handleError(result: ErrorResult): RequestResult<T> {
        if (status !is CommandStatus.OK<*>) {
            result.handler.onError(status)
            throw Aborted("error status $status")
        }
        return this
    }

    val data: T get() = status.data

    companion object {
        @JvmStatic
        fun <T> from(status: CommandStatus<T>) = RequestResult(status)
    }
}
