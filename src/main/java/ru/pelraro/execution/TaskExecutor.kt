package ru.pelraro.execution

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * Runs an owner's tasks in the scope it is attached to, handing each the handlers of its errors
 * (which log them: the task itself shows what the user sees).
 */
@LogConfig(logTag = "TaskExecutor")
open class TaskExecutor {
    private var scope: CoroutineScope? = null

    private val errorHandler = object : ErrorHandler {
        override fun onError(status: CommandStatus<*>) {
            LOG.e("Command failed: $status")
        }
    }

    private val networkHandler = object : NetworkHandler {
        override fun onNetworkError(command: Any?) {
            LOG.e("No network for $command")
        }
    }

    fun attach(scope: CoroutineScope) {
        this.scope = scope
    }

    open fun execute(task: suspend (ErrorHandler, NetworkHandler) -> Unit) {
        val scope = checkNotNull(scope) { "not attached" }
        scope.launch { task(errorHandler, networkHandler) }
    }

    /** Runs the task apart from the others (on a background thread of the scope). */
    open fun executeAsync(task: suspend (ErrorHandler, NetworkHandler) -> Unit) {
        val scope = checkNotNull(scope) { "not attached" }
        scope.launch(Dispatchers.IO) { task(errorHandler, networkHandler) }
    }

    companion object {
        private val LOG = Log.getLog(TaskExecutor::class.java)
    }
}
