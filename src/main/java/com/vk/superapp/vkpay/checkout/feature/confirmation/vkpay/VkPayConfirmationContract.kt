/*
 * Adds the wallet's two outcomes to the shared confirmation contract: a short balance with a card
 * top-up form, or a ready-to-pay button. It also adds the calls that steer the top-up form.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay

import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationContract
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal interface VkPayConfirmationContract {

    interface View : PayMethodConfirmationContract.View<Presenter> {
        /**
         * Takes the item whose second line holds the balance shown in the warning.
         */
        fun setInsufficientBalance(item: PayMethodItem<out PayMethodData>)
        fun showReplenishByCardForm()
        fun setReadyToPayState(amount: String)
        /**
         * Picks a bound card by its bind id.
         */
        fun selectCardById(bindId: String)
        /**
         * Takes a typed card, not a bound one, to fill the new-card form.
         */
        fun fillCardInfo(card: Card)
    }

    interface Presenter : PayMethodConfirmationContract.Presenter {
        /**
         * Triggered by the ready-to-pay button.
         */
        fun proceedToPayment()
    }
}
