/*
 * Checks a PIN code tied to a pin_forgot_id at the checkout PIN-check URL. PinCheckCode fills in
 * the URL, request-body and chain-call hooks of CheckoutApiCommand, and its nested chain call maps
 * the JSON reply to a PinCheckCodeResponse.
 */
package com.vk.superapp.api.internal.requests.checkout.pin

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainCall
import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.pin.PinCheckCodeResponse
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutApiCommand
import com.vk.superapp.api.internal.requests.checkout.base.CheckoutChainCall
import com.vk.superapp.core.api.call.HttpUrlPostCall
import org.json.JSONObject

internal class PinCheckCode(
    private val code: String,
    private val forgotId: String
) : CheckoutApiCommand<PinCheckCodeResponse>() {

    override val url: String = VkPayCheckoutConstants.PIN_CHECK_CODE

    override fun getChainCall(call: HttpUrlPostCall, manager: VKApiManager): ChainCall<PinCheckCodeResponse> {
        return PinCheckCodeChainCall(call, manager)
    }

    override fun getRequestBodyJSON(): JSONObject {
        // Adds to the base body instead of replacing it, so the parent's fields stay, though put
        // would overwrite a parent key with the same name.
        return super.getRequestBodyJSON().put("code", code).put("pin_forgot_id", forgotId)
    }

    private class PinCheckCodeChainCall(
        call: HttpUrlPostCall,
        manager: VKApiManager
    ) : CheckoutChainCall<PinCheckCodeResponse>(call, manager) {
        /**
         * Wraps the response object directly, with no further checks in this class.
         */
        override fun parseResponse(response: JSONObject): PinCheckCodeResponse {
            return PinCheckCodeResponse(response)
        }
    }
}
