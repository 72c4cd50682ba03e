/*
 * Turns a bound card into a list row. The icon comes from the card type, the title from the card
 * name, and the second line from the card number's last four digits. The middle dot is the
 * separator that SeparatedItem requires.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.items

import android.content.Context
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.data.model.Card

/** A bound card: its payment system, then the last four digits. */
internal class CardItem(payMethodData: Card) : PayMethodItem<Card>(payMethodData), SeparatedItem {
    override fun getIconRes(): Int = when (payMethodData.type) {
        Card.CardType.VISA -> R.drawable.vk_pay_checkout_ic_visa
        Card.CardType.MASTERCARD -> R.drawable.vk_pay_checkout_ic_mastercard
        Card.CardType.MIR -> R.drawable.vk_pay_checkout_ic_mir
        Card.CardType.UNKNOWN -> R.drawable.vk_pay_checkout_ic_card
    }

    /**
     * An empty card name falls back to the generic card string.
     */
    override fun getTitle(context: Context): String =
        payMethodData.getCardName().ifEmpty { context.getString(R.string.vk_pay_checkout_method_card) }

    /**
     * Example: a number ending in 1234 gives "•••• 1234", a number shorter than four digits keeps
     * the digits it has, and an empty number gives null.
     */
    override fun getSecondaryTitle(context: Context): String? =
        payMethodData.getCardNumber().takeLast(4).takeIf { it.isNotEmpty() }?.let { "•••• $it" }

    override val separator: String
        get() = "\u00B7"
}
