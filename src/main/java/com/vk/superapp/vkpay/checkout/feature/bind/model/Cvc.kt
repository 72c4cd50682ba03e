/*
 * Wraps a card security code and rejects at construction any value that isn't exactly three
 * digits.
 */
package com.vk.superapp.vkpay.checkout.feature.bind.model

import java.io.Serializable

data class Cvc(val value: String) : Serializable {

    init {
        require(CVC_PATTERN.matches(value)) { "Cvc must have only 3 digits" }
    }

    companion object {

        private val CVC_PATTERN = Regex("\\d{3}")
    }
}
