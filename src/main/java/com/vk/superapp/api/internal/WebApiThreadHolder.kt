package com.vk.superapp.api.internal

import io.reactivex.rxjava3.core.ObservableEmitter

/** Ties a running request to its worker thread: disposing the subscription interrupts the thread. */
internal class WebApiThreadHolder {

    fun bind(emitter: ObservableEmitter<*>) {
        val thread = Thread.currentThread()
        emitter.setCancellable { thread.interrupt() }
    }

    fun unbind(emitter: ObservableEmitter<*>) {
        emitter.setCancellable(null)
    }
}
