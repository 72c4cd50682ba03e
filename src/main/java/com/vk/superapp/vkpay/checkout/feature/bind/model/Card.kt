/*
 * Value types for a typed card. The checks run in the constructors, so a Number or ExpireDate that
 * exists has passed them, and a bad value throws IllegalArgumentException with the given message.
 */
package com.vk.superapp.vkpay.checkout.feature.bind.model

import java.io.Serializable

/** A card typed in: its number, expiry (MM/YY) and CVC. */
data class Card(val number: Number, val expireDate: ExpireDate, val cvc: Cvc) : Serializable {

    data class Number(val value: String) : Serializable {
        init {
            // All characters must be digits and there must be 12 to 19 of them: 16 digits pass,
            // while 11 digits, 20 digits or "4111 1111" with its space fail.
            require(value.length in 12..19 && value.all { it.isDigit() }) { "Card number must have 12 to 19 digits" }
        }
    }

    data class ExpireDate(val month: Int, val year: Int) : Serializable {
        init {
            // Only the month is checked; the year can be any Int.
            require(month in 1..12) { "Card expiry month must be 01 to 12" }
        }

        /**
         * Keeps only the year's last two digits: (7, 2028) and (7, 28) both print "07/28".
         */
        override fun toString() = "%02d/%02d".format(month, year % 100)
    }
}
