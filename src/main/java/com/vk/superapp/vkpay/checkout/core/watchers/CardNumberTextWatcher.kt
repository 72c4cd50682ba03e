/*
 * Formats typed card numbers: it drops every non-digit, keeps at most 19 digits and joins groups
 * of four with spaces, so "4111-1111-1111-1111" becomes "4111 1111 1111 1111".
 */
package com.vk.superapp.vkpay.checkout.core.watchers

internal class CardNumberTextWatcher : BaseWatcher() {
    override fun format(text: String): String {
        // Keep only digits.
        val digits = text.mapNotNull { if (it.isDigit()) it else null }.joinToString("")

        // restrict card number to 19 digits
        val restrictedDigits = digits.take(19)
        return groupDigits(restrictedDigits)
    }

    /**
     * chunked keeps the short remainder, so 19 digits give four groups of four and one group of
     * three.
     */
    private fun groupDigits(restrictedDigits: String): String =
        restrictedDigits.chunked(DIGIT_GROUPS_SIZE).joinToString(" ")

    private companion object {
        const val DIGIT_GROUPS_SIZE = 4
    }
}
