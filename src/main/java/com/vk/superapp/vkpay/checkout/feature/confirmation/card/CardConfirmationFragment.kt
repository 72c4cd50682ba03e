/*
 * The bound-card confirmation screen. The base fragment supplies the card and calls
 * providePresenter. The presenter then asks for the pay button, whose clicks go back to it, and
 * for toasts.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.card

import android.widget.TextView
import android.widget.Toast
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationFragment

/** Confirms paying by a bound card: the pay button with the amount. */
internal class CardConfirmationFragment : PayMethodConfirmationFragment<Card, CardConfirmationContract.Presenter>(),
    CardConfirmationContract.View {

    override fun getFragmentTag() = TAG

    /**
     * Takes the bound card this confirmation is for.
     */
    override fun providePresenter(payMethodData: Card): CardConfirmationContract.Presenter =
        CardConfirmationPresenter(this, payMethodData, router = VkPayCheckout.router)

    override fun showPayButton(formattedAmount: String) {
        // Inflated against the action container for its layout params but not attached;
        // setActionContainerView puts it into place.
        val button = layoutInflater.inflate(R.layout.vk_pay_checkout_pay_button, actionContainerViewGroup, false) as TextView
        button.text = getString(R.string.vk_pay_checkout_pay_amount, formattedAmount)
        // The presenter is read at click time, so a click after it has been cleared does nothing.
        button.setOnClickListener { presenter?.onPayButtonClicked() }
        setActionContainerView(button)
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The tag that getFragmentTag returns for this screen.
         */
        const val TAG = "card_confirmation"
    }
}
