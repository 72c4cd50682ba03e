/*
 * Merchant identity for checkout; only merchantId is required, the rest default empty.
 */
package com.vk.superapp.api.dto.checkout.model

data class VkMerchantInfo(
    val merchantId: Int,
    val merchantSignature: String = "",
    val merchantUserId: String = "",
    val merchantName: String = ""
)
