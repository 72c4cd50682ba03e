/*
 * Gives a GooglePay method its fixed Google Pay icon and localized title, keeping the base null
 * secondary title.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import androidx.annotation.DrawableRes
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.data.model.GooglePay

internal class GooglePayItem(payMethodData: GooglePay) : PayMethodItem<GooglePay>(payMethodData) {
    @DrawableRes
    override fun getIconRes(): Int {
        return R.drawable.vk_pay_checkout_ic_google_pay
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.vk_pay_checkout_method_google_pay)
    }
}
