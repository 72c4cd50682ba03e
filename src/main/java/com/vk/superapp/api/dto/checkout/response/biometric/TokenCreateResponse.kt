package com.vk.superapp.api.dto.checkout.response.biometric

import com.vk.superapp.api.dto.checkout.response.VkCheckoutResponse
import org.json.JSONObject

/** The payment token that later stands for the PIN. */
class TokenCreateResponse(json: JSONObject) : VkCheckoutResponse(json) {
    val token: String = json.optString("token")
}
