/*
 * Wraps a PayMethodData in a display item that supplies an icon, a title and an optional secondary
 * title, with one subclass per method type. wrap is how the adapter gets these items, choosing the
 * subclass from the data's runtime type.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import androidx.annotation.DrawableRes
import com.vk.superapp.vkpay.checkout.data.model.AddCardMethod
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.Cash
import com.vk.superapp.vkpay.checkout.data.model.GooglePay
import com.vk.superapp.vkpay.checkout.data.model.NoVkPay
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay

internal abstract class PayMethodItem<T : PayMethodData>(val payMethodData: T) {
    @DrawableRes
    abstract fun getIconRes(): Int

    abstract fun getTitle(context: Context): CharSequence

    /**
     * Null means no second line; VKPayItem overrides this to show a balance.
     */
    open fun getSecondaryTitle(context: Context): String? {
        return null
    }

    companion object {
        /**
         * Any subtype without a branch here throws NoWhenBranchMatchedException, so a new
         * PayMethodData type can only be listed once it is mapped here.
         */
        fun wrap(item: PayMethodData): PayMethodItem<out PayMethodData> {
            return when (item) {
                is Cash -> CashItem(item)
                is VkPay -> VKPayItem(item)
                is GooglePay -> GooglePayItem(item)
                is Card -> CardItem(item)
                is NoVkPay -> NoVkPayItem(item)
                is AddCardMethod -> AddCardItem(item)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
