/*
 * Formats a whole amount with the French locale's digit grouping, turns its no-break spaces into
 * plain ones, then appends a space and the currency's sign.
 */
package com.vk.superapp.vkpay.checkout.core.utils

import com.vk.superapp.api.dto.checkout.model.VkTransactionInfo
import java.text.NumberFormat
import java.util.Locale

/** An amount with its currency sign: 1 500 ₽. */
object MoneyFormatter {
    /**
     * The French grouping separator is a no-break or a narrow no-break space depending on the
     * runtime, so both are replaced; 1500 becomes "1 500" before the sign.
     */
    fun format(amount: Int, currency: VkTransactionInfo.Currency): String =
        NumberFormat.getIntegerInstance(Locale.FRANCE).format(amount).replace('\u202F', ' ').replace('\u00A0', ' ') + " " + currency.sign
}
