package com.vk.superapp.vkpay.checkout.config

import com.vk.superapp.api.dto.checkout.model.VkExtraPaymentOptions
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo
import com.vk.superapp.vkpay.checkout.data.VkCheckoutUserInfo

/**
 * How a checkout runs: the merchant, the user, the environment (production talks to the payments
 * server; the sandbox lists mocked methods for a fixed user), hold and Google Pay options.
 */
class VkPayCheckoutConfig(
    val merchantInfo: VkMerchantInfo,
    val userInfoProvider: UserInfoProvider,
    val environment: Environment,
    val needHold: Boolean,
    val parentAppId: Int?,
    val hideGooglePay: Boolean,
    val extraPaymentOptions: VkExtraPaymentOptions
) {
    sealed class Environment {
        class Production : Environment()
        class Sandbox(val userInfo: VkCheckoutUserInfo) : Environment()
    }

    /** The PIN tries left and whether the last PIN entered was wrong. */
    class VerificationInfo(var attemptsLeft: Int? = null, var wrongPinState: Boolean = false)

    val verificationInfo = VerificationInfo()

    val userId: Int
        get() = userInfoProvider.userId

    /** Seconds before a new PIN reset code may be asked for. */
    val resetPinIntervalSec: Int = 60

    fun useApi(): Boolean = environment is Environment.Production

    /** The sandbox has no wallet to mock beside the mocked one. */
    fun mockNotCreatedVkPay(): Boolean = false
}
