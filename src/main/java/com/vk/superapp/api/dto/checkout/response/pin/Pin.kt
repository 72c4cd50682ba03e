package com.vk.superapp.api.dto.checkout.response.pin

import com.vk.superapp.api.dto.checkout.response.VkCheckoutResponse
import org.json.JSONObject

class PinCheckCodeResponse(json: JSONObject) : VkCheckoutResponse(json)

class PinSetResponse(json: JSONObject) : VkCheckoutResponse(json)

/** A PIN reset started: the id to confirm it with. */
class PinForgotResponse(json: JSONObject) : VkCheckoutResponse(json) {
    val forgotId: String = json.optString("pin_forgot_id")
}
