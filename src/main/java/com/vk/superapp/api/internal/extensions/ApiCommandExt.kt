/*
 * Wraps a blocking ApiCommand call in an RxJava Observable that runs the command once per
 * subscription. It either emits the single result and completes, or signals an error. The emitter
 * is bound to the thread holder before execution and unbound on both the success path and the
 * failure path. toUiObservable adds the threading, so the command executes on the IO scheduler and
 * its result arrives on the Android main thread.
 */
package com.vk.superapp.api.internal.extensions

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.WebApiThreadHolder
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

internal fun <R> ApiCommand<R>.toObservable(
    apiManager: SuperappApiManager,
    threadHolder: WebApiThreadHolder,
    method: String
): Observable<R> = Observable.create { emitter: ObservableEmitter<R> ->
    threadHolder.bind(emitter)
    try {
        val data: R = try {
            execute(apiManager)
        } catch (e: VKApiExecutionException) {
            // API errors are rethrown untouched, so subscribers receive them as they are instead
            // of through the IOException branch.
            throw e
        } catch (e: IOException) {
            WebLogger.e(e)
            // A network failure is logged, then replaced by the error built for this method name.
            throw WebApiRequest.createIOError(context = apiManager.config.context, method = method)
        }
        threadHolder.unbind(emitter)
        // A disposed emitter means the subscriber is gone, so the result is dropped.
        if (!emitter.isDisposed) {
            emitter.onNext(data)
            emitter.onComplete()
        }
    } catch (e: Throwable) {
        threadHolder.unbind(emitter)
        // tryOnError delivers the error only while the emitter is live, and otherwise does not
        // pass it to the global RxJava error handler.
        emitter.tryOnError(e)
    } finally {
        // Clears the current thread's interrupt flag, so an interrupt raised during the call does
        // not carry over to the next task run on this thread.
        Thread.interrupted()
    }
}

/**
 * When no holder is given, a fresh one is created per call; method defaults to empty and is only
 * used to build the IO error.
 */
internal fun <R> ApiCommand<R>.toUiObservable(
    apiManager: SuperappApiManager,
    holder: WebApiThreadHolder? = null,
    method: String = ""
): Observable<R> = toObservable(
    apiManager = apiManager,
    threadHolder = holder ?: WebApiThreadHolder(),
    method = method
).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
