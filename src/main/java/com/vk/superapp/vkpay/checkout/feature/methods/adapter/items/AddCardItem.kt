/*
 * Describes the add-card entry for the pay methods list: a generic card icon and the add-card
 * title from resources, the only two members it overrides.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.data.model.AddCardMethod

internal class AddCardItem(payMethodData: AddCardMethod) : PayMethodItem<AddCardMethod>(payMethodData) {
    override fun getIconRes(): Int = R.drawable.vk_pay_checkout_ic_card

    override fun getTitle(context: Context): String = context.getString(R.string.vk_pay_checkout_add_card)
}
