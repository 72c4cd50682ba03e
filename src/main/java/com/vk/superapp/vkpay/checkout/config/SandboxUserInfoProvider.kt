/*
 * Supplies checkout user details from one fixed VkCheckoutUserInfo: its phone number run through
 * PhoneNumberFormatter, and its vkId as the user id.
 */
package com.vk.superapp.vkpay.checkout.config

import com.vk.superapp.vkpay.checkout.core.utils.PhoneNumberFormatter
import com.vk.superapp.vkpay.checkout.data.VkCheckoutUserInfo

class SandboxUserInfoProvider(
    private val userInfo: VkCheckoutUserInfo
) : UserInfoProvider {
    override val maskedPhone: String
        get() = PhoneNumberFormatter.format(userInfo.phoneNumber)

    override val userId: Int
        get() = userInfo.vkId
}
