package com.vk.superapp.api.internal

import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.concurrent.ConcurrentHashMap

/** Ties a running request to its worker thread: disposing the subscription interrupts the thread. */
internal class WebApiThreadHolder {

    private val threads = ConcurrentHashMap<ObservableEmitter<*>, Thread>()

    fun bind(emitter: ObservableEmitter<*>) {
        threads[emitter] = Thread.currentThread()
        emitter.setCancellable { threads.remove(emitter)?.interrupt() }
    }

    /** The request is done: a later dispose no longer interrupts the thread, which may run other work by then. */
    fun unbind(emitter: ObservableEmitter<*>) {
        threads.remove(emitter)
    }
}
