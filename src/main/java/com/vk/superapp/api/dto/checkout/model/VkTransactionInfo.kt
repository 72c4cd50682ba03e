/*
 * Transaction details: an integer amount, an order id and a currency with its symbol.
 */
package com.vk.superapp.api.dto.checkout.model

data class VkTransactionInfo(
    val amount: Int,
    val orderId: String,
    val currency: Currency
) {
    enum class Currency(val sign: String) {
        RUB("₽"),
        EUR("€"),
        USD("$")
    }
}
