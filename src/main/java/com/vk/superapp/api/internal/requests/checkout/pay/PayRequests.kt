/*
 * Payment commands on the checkout base: each posts the user's base body with its own keys added,
 * to its own URL, and reads the answer with its response type's constructor.
 */
package com.vk.superapp.api.internal.requests.checkout.pay

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.request.PayOperationRequest
import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.biometric.TokenCreateResponse
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.api.internal.requests.checkout.SimpleCheckoutCommand

/** Pays: the request's fields on top of the user's. */
internal class PayOperation(private val request: PayOperationRequest) :
    SimpleCheckoutCommand<PayOperationResponse>(VkPayCheckoutConstants.PAY_URL, ::PayOperationResponse) {
    override fun getRequestBodyJSON() = super.getRequestBodyJSON().also { body ->
        val fields = request.toJSON()
        // Every key of the request's JSON is copied in, so a key also set by the base body is
        // overwritten by the request's value.
        fields.keys().forEach { body.put(it, fields.get(it)) }
    }
}

/** Makes a token that stands for the PIN on this device. */
internal class TokenCreate(private val pin: String, private val deviceId: String) :
    SimpleCheckoutCommand<TokenCreateResponse>(VkPayCheckoutConstants.TOKEN_CREATE_URL, ::TokenCreateResponse) {
    /**
     * The given deviceId is put after the base body's, so it replaces the device id from the
     * manager's config.
     */
    override fun getRequestBodyJSON() = super.getRequestBodyJSON()
        .put(VkPayCheckoutConstants.PIN_KEY, pin).put(VkPayCheckoutConstants.DEVICE_ID_KEY, deviceId)
}

internal class TransactionStatus(private val method: VkCheckoutPayMethod, private val transactionId: String, private val attempt: Int) :
    SimpleCheckoutCommand<TransactionStatusResponse>(VkPayCheckoutConstants.TRANSACTION_STATUS_URL, ::TransactionStatusResponse) {
    /**
     * attempt is sent as given, under a plain "attempt" key.
     */
    override fun getRequestBodyJSON() = super.getRequestBodyJSON()
        .put(VkPayCheckoutConstants.METHOD_KEY, method.value)
        .put(VkPayCheckoutConstants.TRANSACTION_ID_KEY, transactionId)
        .put("attempt", attempt)
}
