/*
 * Wraps SuperappApi.VkPayCheckout for the checkout under way. Each pay method adds the open
 * checkout's transaction info, merchant info and extra payment options to its arguments. Method
 * lists, card removal, token and PIN requests pass through unchanged. Nothing is cached, so each
 * call reads whichever checkout startCheckout stored last.
 */
package com.vk.superapp.vkpay.checkout.api

import com.vk.superapp.api.contract.SuperappApi
import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPayWithBoundCard
import com.vk.superapp.api.dto.checkout.model.VkPayWithNewCard
import com.vk.superapp.vkpay.checkout.VkPayCheckout

/** The requests of the checkout under way: its transaction and merchant go with each payment. */
internal class CheckoutApiImpl(private val api: SuperappApi.VkPayCheckout) : CheckoutApi {

    /**
     * A getter, not a stored value: each pay call looks up the instance anew and throws if no
     * checkout has been started.
     */
    private val checkout get() = VkPayCheckout.requireInstance()

    override fun getPaymentMethods() = api.getPaymentMethods()

    override fun deleteBindCard(cardId: String) = api.deleteBindCard(cardId)

    override fun payByCard(cardId: String) = with(checkout) {
        api.payByCard(cardId, transactionInfo, config.merchantInfo, config.extraPaymentOptions)
    }

    override fun payByNewCard(card: VkFullCardData, saveCard: Boolean) = with(checkout) {
        // The only pay call with its own flag; saveCard is passed before the extra options.
        api.payByNewCard(card, transactionInfo, config.merchantInfo, saveCard, config.extraPaymentOptions)
    }

    override fun payByWallet(method: VkPayWalletAuthMethod) = with(checkout) {
        api.payByWallet(method, transactionInfo, config.merchantInfo, config.extraPaymentOptions)
    }

    override fun payByWalletWithCard(data: VkPayWithBoundCard) = with(checkout) {
        api.payByWalletWithCard(data, transactionInfo, config.merchantInfo, config.extraPaymentOptions)
    }

    override fun payByWalletWithNewCard(data: VkPayWithNewCard) = with(checkout) {
        api.payByWalletWithNewCard(data, transactionInfo, config.merchantInfo, config.extraPaymentOptions)
    }

    override fun createToken(pin: String) = api.createToken(pin)

    override fun forgotPin() = api.forgotPin()

    override fun checkPinCode(code: String, forgotId: String) = api.checkPinCode(code, forgotId)

    override fun setPin(code: String, pin: String, forgotId: String) = api.setPin(code, pin, forgotId)
}
