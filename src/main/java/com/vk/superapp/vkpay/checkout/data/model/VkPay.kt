/*
 * Payment method data for the vkpay option, carrying an integer balance.
 */
package com.vk.superapp.vkpay.checkout.data.model

internal class VkPay(val balance: Int): PayMethodData() {
    override val statName = "vkpay"
}
