package com.vk.superapp.api.dto.checkout.response.pay

import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.response.VkCheckoutResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutTransactionStatus
import org.json.JSONObject

/** A payment's answer: its transaction, status, and the PIN attempts left. */
class PayOperationResponse(json: JSONObject) : VkCheckoutResponse(json) {
    val transactionId: String = json.optString("transaction_id")
    val attemptsLeft: Int = json.optInt("attempts_left")
    val transactionStatus: VkCheckoutTransactionStatus = VkCheckoutTransactionStatus.from(json.optString("transaction_status"))
    /** The method the payment was made with, set by the caller. */
    var method: VkCheckoutPayMethod? = null
}
