/*
 * The wallet confirmation screen fills the shared action container with one of two things the
 * presenter chooses: a top-up form held in a CardVh, or a pay button that calls proceedToPayment.
 * Calls meant for the top-up form go to the CardVh and do nothing if it was never shown. The
 * CardVh is released together with the view.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay

import android.widget.TextView
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.vh.card.CardVh
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

/** Confirms paying from the wallet: straight on to the PIN, or first a top-up from a card when the balance is short. */
internal class VkPayConfirmationFragment : PayMethodConfirmationFragment<VkPay, VkPayConfirmationContract.Presenter>(),
    VkPayConfirmationContract.View {

    /**
     * Null unless showReplenishByCardForm has run for the current view.
     */
    private var cardVh: CardVh? = null

    override fun getFragmentTag() = TAG

    override fun providePresenter(payMethodData: VkPay): VkPayConfirmationContract.Presenter =
        VkPayConfirmationPresenter(this, payMethodData, router = VkPayCheckout.router)

    override fun setInsufficientBalance(item: PayMethodItem<out PayMethodData>) {
        // The warning text includes the item's second line, or nothing when it has none.
        payMethodNameView.text = getString(R.string.vk_pay_checkout_insufficient_balance, item.getSecondaryTitle(requireContext()).orEmpty())
    }

    override fun showReplenishByCardForm() {
        // Creates a new CardVh on each call, replacing the one kept before.
        val vh = CardVh(requireContext()).also { cardVh = it }
        setActionContainerView(vh.getView(actionContainerViewGroup))
    }

    override fun setReadyToPayState(amount: String) {
        // Inflated without attaching; setActionContainerView puts it into the container.
        val button = layoutInflater.inflate(R.layout.vk_pay_checkout_pay_button, actionContainerViewGroup, false) as TextView
        button.text = getString(R.string.vk_pay_checkout_pay_amount, amount)
        button.setOnClickListener { presenter?.proceedToPayment() }
        setActionContainerView(button)
    }

    override fun selectCardById(bindId: String) {
        cardVh?.selectCardById(bindId)
    }

    override fun fillCardInfo(card: Card) {
        cardVh?.fillCardInfo(card)
    }

    override fun onDestroyView() {
        // The CardVh is told its view is gone, then dropped, so later calls become no-ops.
        cardVh?.onDestroyView()
        cardVh = null
        super.onDestroyView()
    }

    companion object {
        const val TAG = "vkpay_confirmation"
    }
}
