/*
 * Sets a new PIN at the checkout PIN-set URL, sending the confirmation code, the PIN and the
 * pin_forgot_id. PinSet fills in the URL, request-body and chain-call hooks of CheckoutApiCommand,
 * and its nested chain call turns the JSON reply into a PinSetResponse.
 */
package com.vk.superapp.api.internal.requests.checkout.pin

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainCall
import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.pin.PinSetResponse
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutApiCommand
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutChainCall
import com.vk.superapp.core.api.call.HttpUrlPostCall
import org.json.JSONObject

internal class PinSet(
    private val code: String,
    private val pin: String,
    private val forgotId: String
) : CheckoutApiCommand<PinSetResponse>() {

    override val url: String = VkPayCheckoutConstants.PIN_SET_URL

    override fun getChainCall(call: HttpUrlPostCall, manager: VKApiManager): ChainCall<PinSetResponse> {
        return PinSetChainCall(call, manager)
    }

    override fun getRequestBodyJSON(): JSONObject {
        // Builds on the parent body, so the parent's fields are kept, and the three values are
        // added under fixed keys that overwrite any same-named key.
        return super.getRequestBodyJSON()
            .put("code", code)
            .put("pin", pin)
            .put("pin_forgot_id", forgotId)
    }

    private class PinSetChainCall(
        call: HttpUrlPostCall,
        manager: VKApiManager
    ) : CheckoutChainCall<PinSetResponse>(call, manager) {
        /**
         * Wraps the response object as is, with no parsing or checks here.
         */
        override fun parseResponse(response: JSONObject): PinSetResponse {
            return PinSetResponse(response)
        }
    }
}
