/*
 * Lets a checkout command be declared by its URL and a parse function: getChainCall wraps the HTTP
 * call in a CheckoutChainCall whose parseResponse hands the JSON to that function.
 */
package com.vk.superapp.api.internal.requests.checkout

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainCall
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutApiCommand
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutChainCall
import com.vk.superapp.core.api.call.HttpUrlPostCall
import org.json.JSONObject

/** A payments request whose answer is read by one constructor of its response type. */
internal abstract class SimpleCheckoutCommand<T>(
    override val url: String,
    private val parse: (JSONObject) -> T
) : CheckoutApiCommand<T>() {

    override fun getChainCall(call: HttpUrlPostCall, manager: VKApiManager): ChainCall<T> =
        object : CheckoutChainCall<T>(call, manager) {
            override fun parseResponse(response: JSONObject): T = parse(response)
        }
}
