package ru.pelraro.execution.command

import ru.pelraro.handlers.ErrorHandler
import ru.pelraro.handlers.ExceptionHandler
import ru.pelraro.mailbox.cmd.CommandStatus

/** Tells an error status (such as a refused access) to the task's handler. */
class AccessErrorChecker(val handler: ErrorHandler)

/** Tells a network failure of [command] to the task's handler. */
class NetworkErrorChecker(val handler: ExceptionHandler, val command: Any?)

/**
 * A command's status checked step by step; [onResult] gets the data of an OK status only.
 */
class CommandResult(private val status: CommandStatus<*>) {

    fun checkAccess(checker: AccessErrorChecker): CommandResult {
        if (status is CommandStatus.ERROR<*>) checker.handler.onError(status)
        return this
    }

    fun checkNetwork(checker: NetworkErrorChecker): CommandResult {
        if (status is CommandStatus.NETWORK_ERROR<*>) checker.handler.onException(checker.command.toString())
        return this
    }

    fun onResult(block: (Any?) -> Unit) {
        if (status is CommandStatus.OK<*>) block(status.data)
    }

    companion object {
        @JvmStatic
        fun from(status: CommandStatus<*>) = CommandResult(status)
    }
}
