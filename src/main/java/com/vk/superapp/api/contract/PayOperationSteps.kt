package com.vk.superapp.api.contract

import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.request.PayOperationRequest
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/** Puts the test merchant's signature into the payment. */
internal class PayOperationSignature(private val request: PayOperationRequest) : Consumer<String> {
    override fun accept(signature: String) {
        request.merchantSignature = signature
    }
}

/** Pays the signed request through the checkout. */
internal class PayOperationFinish(
    private val checkout: DefaultSuperappApi.VkPayCheckout,
    private val request: PayOperationRequest,
    private val checkoutMethod: VkCheckoutPayMethod
) : Function<String, SingleSource<PayOperationResponse>> {
    override fun apply(signature: String): SingleSource<PayOperationResponse> = checkout.payInternal(request, checkoutMethod)
}

/** Marks the answer with the method the payment was made with. */
internal class PayInternalMapper(private val method: VkCheckoutPayMethod) : Function<PayOperationResponse, PayOperationResponse> {
    override fun apply(response: PayOperationResponse): PayOperationResponse = response.also { it.method = method }
}
