/*
 * Holds one shared CheckoutRepository, which is created lazily on first access.
 */
package com.vk.superapp.vkpay.checkout.data

internal object CheckoutData {
    val checkoutRepository: CheckoutRepository by lazy { CheckoutRepository() }
}
