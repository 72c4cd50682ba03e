package com.vk.superapp.api.internal.requests.checkout

/**
 * Debug configuration for VkPayCheckout API
 */
object VkPayCheckoutApiConfig {

    /**
     * Defines whether to use mocked auth or real.
     */
    var useMockedUser = false

    /**
     * Mocked user id
     */
    var mockedUserId = 0

    /**
     * Defines whether to use test merchant config
     */
    var useTestMerchant = false
}
