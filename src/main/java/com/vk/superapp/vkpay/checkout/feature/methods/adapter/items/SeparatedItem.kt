package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

/** An item whose title and second line are shown joined by a separator. */
internal interface SeparatedItem {
    val separator: String
}
