/*
 * Wallet payment token; each TokenType carries its lowercase string value.
 */
package com.vk.superapp.api.dto.checkout.model

data class VkPaymentToken(val token: String, val tokenType: TokenType) {
    enum class TokenType(val value: String) {
        GOOGLE_PAY("google"),
        SAMSUNG("samsung")
    }
}
