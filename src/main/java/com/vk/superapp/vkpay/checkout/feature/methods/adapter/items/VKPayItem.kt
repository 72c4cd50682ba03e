/*
 * Shows the VK Pay wallet with a wallet icon and a balance title. Its secondary title is the
 * balance formatted in the current transaction's currency. As a SeparatedItem it also supplies a
 * middle-dot separator.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.model.VkPay

internal class VKPayItem(payMethodData: VkPay) : PayMethodItem<VkPay>(payMethodData),
    SeparatedItem {

    override fun getIconRes(): Int {
        return R.drawable.vk_icon_wallet_outline_28
    }

    override fun getSecondaryTitle(context: Context): String? {
        // Read from the shared CheckoutData on each call, so the currency follows the current
        // transaction; context is not used here.
        val checkoutRepository = CheckoutData.checkoutRepository
        return MoneyFormatter.format(
            amount = payMethodData.balance,
            currency = checkoutRepository.transactionCurrency
        )
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.vk_pay_checkout_method_balance)
    }

    /**
     * The middle dot "·" is returned on every access.
     */
    override val separator: String
        get() = "\u00B7"
}
