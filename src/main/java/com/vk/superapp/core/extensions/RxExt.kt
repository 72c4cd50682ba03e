package com.vk.superapp.core.extensions

import io.reactivex.rxjava3.core.Single

/** Like Single.fromCallable, but an error after the subscriber left is dropped, not sent to the global handler. */
fun <T : Any> fromCallableSafe(block: () -> T): Single<T> = Single.create { emitter ->
    try {
        emitter.onSuccess(block())
    } catch (t: Throwable) {
        emitter.tryOnError(t)
    }
}
