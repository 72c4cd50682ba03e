package ru.pelraro.execution.chain

import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * A command's result passed through checks: an error or a network failure is told to its handler,
 * then the result goes to onResult.
 */
class CommandChain private constructor(val result: CommandStatus<*>) {

    fun checkError(check: ErrorCheck): CommandChain {
        if (result is CommandStatus.ERROR<*>) check.handler.onError(result)
        return this
    }

    fun checkNetwork(check: NetworkCheck): CommandChain {
        if (result is CommandStatus.NETWORK_ERROR<*>) check.handler.onNetworkError(check.command)
        return this
    }

    fun onResult(block: (CommandChain) -> Unit) {
        block(this)
    }

    companion object {
        @JvmStatic
        fun of(result: CommandStatus<*>): CommandChain = CommandChain(result)
    }
}
