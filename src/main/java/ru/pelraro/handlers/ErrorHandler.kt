package ru.pelraro.handlers

import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Told when a request ends with an error status.
 */
fun interface ErrorHandler {
    fun onError(status: CommandStatus<*>)
}
