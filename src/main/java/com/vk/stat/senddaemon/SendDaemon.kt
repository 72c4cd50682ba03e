package com.vk.stat.senddaemon

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** A send job: runs [action] with [forced] after [delayMs]. */
abstract class SendTask(val forced: Boolean, val delayMs: Long, val action: (Boolean) -> Unit) {
    fun run() = action(forced)
}

/** Runs again every [delayMs] once the daemon is started. */
class RecurringSendTask(forced: Boolean, delayMs: Long, action: (Boolean) -> Unit) : SendTask(forced, delayMs, action)

/** Runs once, [delayMs] after it is added. */
class OneTimeTask(forced: Boolean, delayMs: Long, action: (Boolean) -> Unit) : SendTask(forced, delayMs, action)

interface SendDaemon {
    val isStarted: Boolean
    fun start()
    fun addTask(task: SendTask)

    /** Sends nothing: for unit tests of the stats. */
    class EmptySendDaemon : SendDaemon {
        override val isStarted = false
        override fun start() {}
        override fun addTask(task: SendTask) {}
    }
}

/** Runs its tasks on one background thread; recurring tasks start with [start]. */
class RealSendDaemon(private val tasks: ArrayList<SendTask>) : SendDaemon {

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "stats-send-daemon").apply { isDaemon = true }
    }

    @Volatile
    override var isStarted = false
        private set

    @Synchronized
    override fun start() {
        if (isStarted) return
        isStarted = true
        tasks.forEach { schedule(it) }
    }

    @Synchronized
    override fun addTask(task: SendTask) {
        if (task is RecurringSendTask) tasks.add(task)
        if (isStarted || task !is RecurringSendTask) schedule(task)
    }

    private fun schedule(task: SendTask) {
        if (task is RecurringSendTask) {
            executor.scheduleWithFixedDelay({ task.run() }, task.delayMs, task.delayMs, TimeUnit.MILLISECONDS)
        } else {
            executor.schedule({ task.run() }, task.delayMs, TimeUnit.MILLISECONDS)
        }
    }
}
