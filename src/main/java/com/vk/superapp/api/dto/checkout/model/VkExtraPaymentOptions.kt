/*
 * Payment options; each instance gets a fresh random UUID issuerId that equals ignores.
 */
package com.vk.superapp.api.dto.checkout.model

import java.util.UUID

data class VkExtraPaymentOptions(
    val needHold: Boolean = false
) {
    var issuerId: String = UUID.randomUUID().toString()
}
