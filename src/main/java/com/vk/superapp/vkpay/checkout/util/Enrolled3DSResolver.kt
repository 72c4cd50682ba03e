package com.vk.superapp.vkpay.checkout.util

import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.feature.threedspayment.models.PaymentData3DS

/**
 * A payment the issuer wants to check by 3-D Secure. The issuer's page is not part of the checkout:
 * the payment is reported back as not completed.
 */
internal object Enrolled3DSResolver {
    fun handleEnrolled3DS(
        checkTransactionStatusData: TransactionStatusResponse,
        paymentData: PaymentData3DS,
        callbackSender: (PayOperationResponse) -> Unit
    ) {
        VkPayCheckout.logError(IllegalStateException("3-D Secure asked for transaction ${paymentData.transactionId}"))
        callbackSender(PayOperationResponse(org.json.JSONObject().put("errcode", "ERR_SYSTEM")
            .put("transaction_id", paymentData.transactionId)).also { it.method = paymentData.method })
    }
}
