package com.vk.superapp.vkpay.checkout.feature.threedspayment.models

import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod

/** A payment that may need the card issuer's 3-D Secure check. */
class PaymentData3DS(val transactionId: String, val method: VkCheckoutPayMethod?)
