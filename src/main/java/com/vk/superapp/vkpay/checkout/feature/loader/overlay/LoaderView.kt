package com.vk.superapp.vkpay.checkout.feature.loader.overlay

/** A screen that can cover itself with a progress indicator. */
interface LoaderView {
    fun showLoader()
    fun hideLoader()
}
