/*
 * Chain step that posts a prepared HttpUrlPostCall through the manager's executor and passes the
 * response body, as JSON, to the subclass's parseResponse. It requires the executor to be a
 * SuperappOkHttpExecutor and throws VKApiException when the answer has no content.
 */
package com.vk.superapp.api.internal.requests.checkout.base

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainArgs
import com.vk.api.sdk.chain.ChainCall
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.core.extensions.toJsonSafe
import com.vk.superapp.core.api.SuperappOkHttpExecutor
import com.vk.superapp.core.api.call.HttpUrlPostCall
import org.json.JSONObject

internal abstract class CheckoutChainCall<T>(
    private val call: HttpUrlPostCall,
    manager: VKApiManager
) : ChainCall<T>(manager) {

    override fun call(args: ChainArgs): T {
        val answer = (manager.executor as SuperappOkHttpExecutor).execute(call, args)
        val str = answer.content ?: throw VKApiException("Response returned null instead of valid string response")
        return parseResponse(str.toJsonSafe())
    }

    abstract fun parseResponse(response: JSONObject): T

}
