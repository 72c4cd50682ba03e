package com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders

/** A row that can be swiped open, and put back. */
internal interface Scrollable {
    fun resetScroll()
}
