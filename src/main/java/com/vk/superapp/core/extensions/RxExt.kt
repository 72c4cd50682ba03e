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

/** Shows a progress dialog over context while the observable runs; it closes on the end, an error or disposal. */
@Suppress("DEPRECATION")
fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.wrapProgress(context: android.content.Context): io.reactivex.rxjava3.core.Observable<T> {
    var dialog: android.app.ProgressDialog? = null
    return doOnSubscribe {
        dialog = android.app.ProgressDialog(context).apply {
            setMessage(context.getString(com.vk.superapp.browser.R.string.vk_apps_loading))
            setCancelable(false)
            show()
        }
    }.doFinally {
        dialog?.dismiss()
        dialog = null
    }
}
