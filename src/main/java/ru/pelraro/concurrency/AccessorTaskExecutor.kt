package ru.pelraro.concurrency

import ru.pelraro.execution.ErrorHandler
import ru.pelraro.execution.NetworkHandler
import ru.pelraro.execution.TaskExecutor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * Runs the tasks under the screen's access to the mail content: a task is dropped while the
 * content is locked (the app's PIN is asked for).
 */
class AccessorTaskExecutor(private val accessor: InteractorAccessor,
                           private val dataManager: CommonDataManager) : TaskExecutor() {

    override fun execute(task: suspend (ErrorHandler, NetworkHandler) -> Unit) {
        accessor.withAccess {
            dataManager.checkAccessibility()
            super.execute(task)
        }
    }

    override fun executeAsync(task: suspend (ErrorHandler, NetworkHandler) -> Unit) {
        accessor.withAccess {
            dataManager.checkAccessibility()
            super.executeAsync(task)
        }
    }
}
