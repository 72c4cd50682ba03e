/*
 * The confirmation screen for Google Pay, which needs nothing beyond the shared confirmation view
 * and presenter.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.googlepay

import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.model.GooglePay
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationContract
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationPresenter

/** Shows Google Pay as the chosen method; the payment itself is Google Pay's, on the device. */
internal class GooglePayConfirmationFragment :
    PayMethodConfirmationFragment<GooglePay, PayMethodConfirmationContract.Presenter>(),
    PayMethodConfirmationContract.View<PayMethodConfirmationContract.Presenter> {

    override fun getFragmentTag() = TAG

    /**
     * An anonymous subclass with no overrides, so only the base confirmation behaviour applies, on
     * the shared repository and router.
     */
    override fun providePresenter(payMethodData: GooglePay): PayMethodConfirmationContract.Presenter =
        object : PayMethodConfirmationPresenter<GooglePay, VkCheckoutRouter>(this, payMethodData, CheckoutData.checkoutRepository, VkPayCheckout.router) {}

    companion object {
        const val TAG = "google_pay_confirmation"
    }
}
