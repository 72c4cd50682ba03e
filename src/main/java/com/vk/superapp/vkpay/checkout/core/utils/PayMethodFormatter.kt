package com.vk.superapp.vkpay.checkout.core.utils

import android.content.Context
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.SeparatedItem

/** A pay method's title with its second line, joined by the item's separator. */
internal object PayMethodFormatter {
    fun getPayMethodTitleFormatted(context: Context, item: PayMethodItem<*>): CharSequence {
        val title = item.getTitle(context)
        val secondary = item.getSecondaryTitle(context) ?: return title
        val separator = (item as? SeparatedItem)?.separator ?: " "
        return "$title $separator $secondary"
    }
}
