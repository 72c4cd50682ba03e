/*
 * Wraps a command status so handler steps can be chained. Each step fires only when the status is
 * its kind and returns the same chain. map turns the chain into a value that getResult reads.
 */
package ru.pelraro.handlers.chain

import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Passes a command's [result] through handler steps (errors, network failures), then maps it.
 */
class CommandResultChain<R> private constructor(val result: CommandStatus<*>, private val mapped: R?) {

    fun onError(step: ErrorStep): CommandResultChain<R> {
        if (result is CommandStatus.ERROR<*>) step.handler.onError(result)
        return this
    }

    fun onException(step: ExceptionStep): CommandResultChain<R> {
        if (result is CommandStatus.NETWORK_ERROR<*>) step.handler.onException(step.command)
        return this
    }

    /**
     * The new chain keeps the same status, so handler steps can still follow a map.
     */
    fun <T> map(mapper: (CommandResultChain<R>) -> T): CommandResultChain<T> = CommandResultChain(result, mapper(this))

    /**
     * Before any map the value is the null set by from, so this returns null cast to R.
     */
    @Suppress("UNCHECKED_CAST")
    fun getResult(): R = mapped as R

    companion object {
        @JvmStatic
        fun from(result: CommandStatus<*>): CommandResultChain<Any?> = CommandResultChain(result, null)
    }
}
