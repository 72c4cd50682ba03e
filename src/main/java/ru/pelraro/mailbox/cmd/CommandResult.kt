package ru.pelraro.mailbox.cmd

import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.cancellation.CancellationException

/**
 * How a command's future ended, as a coroutine awaiting it sees it: its data, a failed status
 * (a CommandStatus other than OK), a cancelled wait, or the error the work threw.
 */
sealed class CommandResult<out T> {
    class Success<T>(val data: T) : CommandResult<T>()
    class Failure(val error: Throwable?) : CommandResult<Nothing>()
    class Cancelled(val error: Throwable) : CommandResult<Nothing>()
    class Error(val error: Throwable) : CommandResult<Nothing>()
}

/** Waits for the future without blocking the caller's dispatcher thread past the wait itself. */
suspend fun <T> ObservableFuture<T>.await(): CommandResult<T> = try {
    val result = runInterruptible { get() }
    if (result is CommandStatus<*> && result !is CommandStatus.OK<*>) {
        CommandResult.Failure(result.data as? Throwable)
    } else {
        CommandResult.Success(result)
    }
} catch (e: CancellationException) {
    CommandResult.Cancelled(e)
} catch (e: InterruptedException) {
    CommandResult.Cancelled(e)
} catch (e: Throwable) {
    CommandResult.Error(e)
}
