package com.vk.superapp.api.internal.requests.checkout.methods

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.PaymentMethodsResponse
import com.vk.superapp.api.internal.requests.checkout.SimpleCheckoutCommand

/** The user's wallet and bound cards. */
internal class PaymentMethods :
    SimpleCheckoutCommand<PaymentMethodsResponse>(VkPayCheckoutConstants.PAYMENTS_METHODS_URL, ::PaymentMethodsResponse)
