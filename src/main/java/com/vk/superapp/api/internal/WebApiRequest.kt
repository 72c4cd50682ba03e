/*
 * Base for superapp API requests: subclasses add parameters in their init blocks through the
 * chainable param overloads and implement parse, and callers run them as an Observable or a Single
 * on SuperappApiCore's manager.
 */
package com.vk.superapp.api.internal

import android.content.Context
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.requests.VKRequest
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.internal.extensions.toUiObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/** A VK API request of the superapp, run through SuperappApiCore's manager off the main thread. */
abstract class WebApiRequest<T>(private val apiMethod: String) : VKRequest<T>(apiMethod) {

    /**
     * Each overload returns this request, so parameters can be chained or set from a subclass init
     * block.
     */
    fun param(name: String, value: String?): WebApiRequest<T> = apply { addParam(name, value) }
    fun param(name: String, value: Int): WebApiRequest<T> = apply { addParam(name, value) }
    fun param(name: String, value: Long): WebApiRequest<T> = apply { addParam(name, value) }
    fun param(name: String, value: Boolean): WebApiRequest<T> = apply { addParam(name, value) }

    fun toUiObservable(): Observable<T> = toUiObservable(SuperappApiCore.apiManager, null, apiMethod)

    /**
     * singleOrError fails if the Observable completes with no value or emits more than one.
     */
    fun toUiSingle(): Single<T> = toUiObservable().singleOrError()

    companion object {
        fun createIOError(context: Context, method: String): VKApiException =
            VKApiExecutionException(VKApiExecutionException.IO_ERROR, method, "I/O error")
    }
}
