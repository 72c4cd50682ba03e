package com.vk.superapp.vkpay.checkout.core.utils

/** A phone number shown masked: all but its last four digits hidden. */
object PhoneNumberFormatter {
    fun format(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        if (digits.length <= 4) return digits
        return "+" + "*".repeat(digits.length - 4) + digits.takeLast(4)
    }
}
