/*
 * Describes the no-VK-Pay entry for the list with a wallet icon and its title from resources, the
 * only two members it overrides.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.data.model.NoVkPay

internal class NoVkPayItem(payMethodData: NoVkPay) : PayMethodItem<NoVkPay>(payMethodData) {
    override fun getIconRes(): Int = R.drawable.vk_icon_wallet_outline_28

    override fun getTitle(context: Context): String = context.getString(R.string.vk_pay_checkout_method_no_vkpay)
}
