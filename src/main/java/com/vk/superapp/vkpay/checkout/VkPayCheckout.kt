/*
 * Keeps the one open checkout in a companion field. startCheckout clears the repository's earlier
 * data, stores the new transaction and configuration, then shows the sheet. Screens and the API
 * wrapper read the checkout through requireInstance, which throws before any start. The router is
 * set by the sheet once its view is created.
 */
package com.vk.superapp.vkpay.checkout

import androidx.fragment.app.FragmentActivity
import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
import com.vk.superapp.core.utils.WebLogger
import com.vk.superapp.vkpay.checkout.analytics.SuperappVkPayCheckoutAnalytics
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.bottomsheet.VkPayCheckoutSheet
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.data.CheckoutData

/**
 * The checkout: a host opens it with a transaction and a configuration; its screens read the
 * checkout under way from here.
 */
class VkPayCheckout private constructor(
    val transactionInfo: VkTransactionInfo,
    val config: VkPayCheckoutConfig
) {
    /**
     * Read live from the transaction, so it matches what goes with each payment.
     */
    val amountToPay: Int
        get() = transactionInfo.amount

    val transactionCurrency: VkTransactionInfo.Currency
        get() = transactionInfo.currency

    val analytics = SuperappVkPayCheckoutAnalytics()

    companion object {
        private var instance: VkPayCheckout? = null

        val config: VkPayCheckoutConfig
            get() = requireInstance().config

        // Reading it before the sheet's view is created throws, since the lateinit field is still
        // unset.
        lateinit var router: VkCheckoutRouter
            internal set

        fun requireInstance(): VkPayCheckout = instance ?: throw IllegalStateException("No checkout is open")

        fun logError(throwable: Throwable) {
            WebLogger.e(throwable)
        }

        /** Opens the checkout over the activity: the pay methods first. */
        @JvmStatic
        fun startCheckout(activity: FragmentActivity, transactionInfo: VkTransactionInfo, config: VkPayCheckoutConfig) {
            // Cleared before the new instance is stored, so an earlier checkout's cached data does
            // not carry over.
            CheckoutData.checkoutRepository.destroy()
            instance = VkPayCheckout(transactionInfo, config)
            VkPayCheckoutSheet().show(activity.supportFragmentManager, VkPayCheckoutSheet.TAG)
        }
    }
}
