package com.vk.superapp.api.dto.checkout.model

import org.json.JSONObject

/** How a checkout is paid. */
enum class VkCheckoutPayMethod(val value: String) {
    BIND_ID("bind_id"), TOKEN("token"), NEW_CARD("new_card"), WALLET("wallet"),
    WALLET_BIND_ID("wallet_bind_id"), WALLET_NEW_CARD("wallet_new_card")
}

/** A card typed in: number, expiry, CVV. */
data class VkFullCardData(val pan: String, val exp: String, val cvv: String) {
    fun toJSON(): JSONObject = JSONObject().put("pan", pan).put("exp", exp).put("cvv", cvv)
}

/** How the wallet payment is authorised. */
sealed class VkPayWalletAuthMethod {
    abstract fun toJSON(): JSONObject
}

data class VkPayWalletPinAuth(val pin: String) : VkPayWalletAuthMethod() {
    override fun toJSON(): JSONObject = JSONObject().put("pin", pin)
}

data class VkPayWalletBiometricAuth(val token: String) : VkPayWalletAuthMethod() {
    override fun toJSON(): JSONObject = JSONObject().put("token", token)
}

/** A wallet top-up from a bound card, then a payment. */
data class VkPayWithBoundCard(val authMethod: VkPayWalletAuthMethod, val chargeAmount: Int, val bindId: String)

/** A wallet top-up from a new card, then a payment. */
data class VkPayWithNewCard(val authMethod: VkPayWalletAuthMethod, val chargeAmount: Int, val cardData: VkFullCardData)

/** The user's bound cards. */
data class VkCardBindList(val list: List<Card>?) {
    data class Card(val bindId: String, val cardMask: String, val expirationDate: String, val cardType: String)
}
