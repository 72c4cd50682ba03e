package com.vk.superapp.api.internal.requests.checkout.pin

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.pin.PinForgotResponse
import com.vk.superapp.api.internal.requests.checkout.SimpleCheckoutCommand

/** Starts a PIN reset: the server sends a code and answers with the reset's id. */
internal class PinForgot : SimpleCheckoutCommand<PinForgotResponse>(VkPayCheckoutConstants.PIN_FORGOT_URL, ::PinForgotResponse)
