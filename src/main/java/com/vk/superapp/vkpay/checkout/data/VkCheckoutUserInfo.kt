/*
 * A plain value pairing a user's numeric vkId with a phone number.
 */
package com.vk.superapp.vkpay.checkout.data

data class VkCheckoutUserInfo(
    val vkId: Int,
    val phoneNumber: String
)
