/*
 * Wallet-creation checkout command that adds the user's PIN to the JSON body built by the shared
 * checkout base.
 */
package com.vk.superapp.api.internal.requests.checkout.wallet

import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.response.VkCheckoutCreateWalletResponse
import com.vk.superapp.api.internal.requests.checkout.SimpleCheckoutCommand

/** Opens the user's wallet with a PIN. */
internal class WalletCreate(private val pin: String) :
    SimpleCheckoutCommand<VkCheckoutCreateWalletResponse>(VkPayCheckoutConstants.WALLET_CREATE_URL, ::VkCheckoutCreateWalletResponse) {
    /**
     * Adds to the base body instead of replacing it, so every field the base puts in stays and the
     * PIN sits beside them.
     */
    override fun getRequestBodyJSON() = super.getRequestBodyJSON().put(VkPayCheckoutConstants.PIN_KEY, pin)
}
