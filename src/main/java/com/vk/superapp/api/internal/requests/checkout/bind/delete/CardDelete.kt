/*
 * Deletes a bound card: the base body plus the card id under BIND_ID_KEY, with the answer read as
 * a CardDeleteResponse.
 */
package com.vk.superapp.api.internal.requests.checkout.bind.delete

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.CardDeleteResponse
import com.vk.superapp.api.internal.requests.checkout.SimpleCheckoutCommand

/** Unbinds a card from the user. */
internal class CardDelete(private val cardId: String) :
    SimpleCheckoutCommand<CardDeleteResponse>(VkPayCheckoutConstants.CARD_DELETE_URL, ::CardDeleteResponse) {
    override fun getRequestBodyJSON() = super.getRequestBodyJSON().put(VkPayCheckoutConstants.BIND_ID_KEY, cardId)
}
