/*
 * Navigation the checkout exposes through VkPayCheckout.router, so callers need no fragment
 * manager.
 */
package com.vk.superapp.vkpay.checkout.bottomsheet

import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.success.Status

/** Moves between the checkout's screens. */
interface VkCheckoutRouter {
    fun popBackStack()
    fun popToTag(tag: String)
    fun navigateToStandaloneLoader(payStatus: VkCheckoutPayMethod?, transactionId: String, analyticsScreen: String)
    fun navigateToPinFragment(walletPayMethod: WalletPayMethod)
    fun navigateToRestore()
    /**
     * onClose defaults to doing nothing, for a status screen with no extra closing action.
     */
    fun navigateToStatusFragment(status: Status, onClose: () -> Unit = {})
    fun finishPay()
}
