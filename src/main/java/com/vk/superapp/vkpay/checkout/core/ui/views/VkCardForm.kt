/*
 * Builds the card entry form from its layout, looks up the number, expiry and CVC fields and the
 * CVC icon, and attaches the number watcher. getCardData reads the three fields into the typed
 * card model, whose constructors validate the parts. setCardData writes such a card back into the
 * same fields.
 */
package com.vk.superapp.vkpay.checkout.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.watchers.CardNumberTextWatcher
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.bind.model.Cvc

/** The form where a new card is typed: its number (grouped as typed), expiry (MM/YY) and CVC. */
class VkCardForm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val number: EditText
    private val expire: EditText
    private val cvc: EditText
    private val cvcIcon: View

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the inflated views go inside this layout and the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.vk_pay_checkout_card_form, this, true)
        number = findViewById(R.id.vk_pay_checkout_card_number)
        expire = findViewById(R.id.vk_pay_checkout_card_expire)
        cvc = findViewById(R.id.vk_pay_checkout_card_cvc)
        cvcIcon = findViewById(R.id.vk_pay_checkout_card_cvc_icon)
        // Only the number field gets a watcher; the expiry and CVC fields keep exactly what was
        // typed.
        number.addTextChangedListener(CardNumberTextWatcher())
    }

    /** The card typed in; throws with the reason when a part of it is not valid. */
    fun getCardData(): Card {
        // Expects two digits, an optional slash and two digits after trimming. "07/28" and "0728"
        // both give month 7 and year 28, while "7/28" does not match and throws with the
        // wrong-date text.
        val expiry = Regex("(\\d{2})/?(\\d{2})").matchEntire(expire.text.toString().trim())
            ?: throw IllegalArgumentException(context.getString(R.string.vk_pay_checkout_wrong_expire_date))
        // Building the parts may also throw IllegalArgumentException: Card.Number rejects fewer
        // than 12 or more than 19 digits, and ExpireDate rejects a month outside 1 to 12. The
        // number is reduced to digits first, so spaces and separators drop out.
        return Card(
            Card.Number(number.text.toString().filter { it.isDigit() }),
            Card.ExpireDate(expiry.groupValues[1].toInt(), expiry.groupValues[2].toInt()),
            Cvc(cvc.text.toString())
        )
    }

    fun setCardData(card: Card) {
        // setText also runs the number field's watcher, so the digits shown may be reformatted.
        number.setText(card.number.value)
        // ExpireDate prints as MM/YY, the same shape getCardData reads back.
        expire.setText(card.expireDate.toString())
        cvc.setText(card.cvc.value)
    }

    fun setCvcIconClickListener(listener: (View) -> Unit) {
        // Wires only the icon's clicks; the caller decides what to show.
        cvcIcon.setOnClickListener(listener)
    }
}
