/*
 * Adds to the shared confirmation contract a pay button that carries the formatted amount, a
 * toast, and the presenter's handler for that button.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.card

import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationContract

internal interface CardConfirmationContract {

    interface View : PayMethodConfirmationContract.View<Presenter> {
        /**
         * The amount arrives already formatted.
         */
        fun showPayButton(formattedAmount: String)
        fun showToast(message: String)
    }

    interface Presenter : PayMethodConfirmationContract.Presenter {
        fun onPayButtonClicked()
    }
}
