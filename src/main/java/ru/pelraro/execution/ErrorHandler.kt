package ru.pelraro.execution

import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Told of a command that ended in an error.
 */
interface ErrorHandler {
    fun onError(status: CommandStatus<*>)
}
