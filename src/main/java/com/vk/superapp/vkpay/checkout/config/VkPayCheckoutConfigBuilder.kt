package com.vk.superapp.vkpay.checkout.config

import com.vk.superapp.api.dto.checkout.model.VkExtraPaymentOptions
import com.vk.superapp.api.dto.checkout.model.VkMerchantInfo

class VkPayCheckoutConfigBuilder(private val merchantConfiguration: VkMerchantInfo) {
    private var needHold: Boolean = false
    /**
     * Stays null when setParentAppId is never called.
     */
    private var parentAppId: Int? = null
    private var hideGooglePay: Boolean = false
    /**
     * Production unless setEnvironment is called; the user info provider in build depends on this.
     */
    private var environment: VkPayCheckoutConfig.Environment = VkPayCheckoutConfig.Environment.Production()

    /**
     * Calling with no argument sets true, so Google Pay is hidden.
     */
    fun hideGooglePay(hideGooglePay: Boolean = true): VkPayCheckoutConfigBuilder {
        this.hideGooglePay = hideGooglePay

        return this
    }

    /**
     * Sets the environment configuration mode.
     *
     * @param environment The environment configuration to use.
     *
     * @return The [VkPayCheckoutConfigBuilder] instance to be used for chained calls.
     */
    fun setEnvironment(environment: VkPayCheckoutConfig.Environment): VkPayCheckoutConfigBuilder {
        this.environment = environment

        return this
    }

    /**
     * Sets the hold mode for the payment.
     *
     * @param needHold Whether the payment needs to be held.
     *
     * @return The [VkPayCheckoutConfigBuilder] instance to be used for chained calls.
     */
    fun setNeedHold(needHold: Boolean): VkPayCheckoutConfigBuilder {
        this.needHold = needHold

        return this
    }

    /**
     * Sets id of the parent app.
     *
     * @param parentAppId Id of the parent app.
     *
     * @return The [VkPayCheckoutConfigBuilder] instance to be used for chained calls.
     */
    fun setParentAppId(parentAppId: Int): VkPayCheckoutConfigBuilder {
        this.parentAppId = parentAppId

        return this
    }

    fun build(): VkPayCheckoutConfig {
        // needHold goes both into these options and directly into the config, so both carry the
        // same value.
        val extraPaymentOptions = VkExtraPaymentOptions(
            needHold = needHold
        )

        // Copied to a local so it can be smart-cast; the when has no else, so each Environment
        // type needs its own branch.
        val userInfoProvider: UserInfoProvider = when (val env = environment) {
            is VkPayCheckoutConfig.Environment.Sandbox -> SandboxUserInfoProvider(env.userInfo)
            is VkPayCheckoutConfig.Environment.Production -> ProductionUserInfoProvider()
        }

        return VkPayCheckoutConfig(
            merchantInfo = merchantConfiguration,
            userInfoProvider = userInfoProvider,
            environment = environment,
            needHold = needHold,
            parentAppId = parentAppId,
            hideGooglePay = hideGooglePay,
            extraPaymentOptions = extraPaymentOptions
        )
    }
}
