package com.vk.superapp.vkpay.checkout.data

/**
 * One repository for the whole process, built on first access.
 */
internal val checkoutRepository: CheckoutRepository by lazy { CheckoutRepository() }
