package com.vk.superapp.vkpay.checkout.data.model

import java.io.Serializable

/** A way to pay that the checkout lists; handed to its screens in their arguments. */
abstract class PayMethodData : Serializable {
    /** The method's name in the stats. */
    abstract val statName: String
}

/** Paying outside the checkout: the method until another is chosen. */
object Cash : PayMethodData() {
    override val statName = "cash"
}

/** Google Pay, offered when the device has it. */
object GooglePay : PayMethodData() {
    override val statName = "google_pay"
}

/** The user has no VK Pay wallet yet. */
object NoVkPay : PayMethodData() {
    override val statName = "no_vkpay"
}

/** The row that adds a new card. */
object AddCardMethod : PayMethodData() {
    override val statName = "add_card"
}

/** A bound card: its bind id, masked number, expiry and payment system. */
open class Card(
    val id: String,
    private val mask: String,
    val expDate: String,
    val type: CardType
) : PayMethodData() {

    /** No card: a new one is to be typed in. */
    constructor() : this("", "", "", CardType.UNKNOWN)

    enum class CardType(val title: String) { VISA("Visa"), MASTERCARD("Mastercard"), MIR("Mir"), UNKNOWN("") }

    override val statName = "card"

    /** The masked number as the server gives it (digits of its ends only). */
    fun getCardNumber(): String = mask.filter { it.isDigit() || it == '*' }

    fun getCardName(): String = type.title

    companion object {
        fun fromCardType(type: String): CardType =
            CardType.values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: CardType.UNKNOWN
    }
}
