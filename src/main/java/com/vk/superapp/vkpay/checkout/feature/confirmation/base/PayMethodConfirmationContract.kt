/*
 * Declares the view and presenter shared by the pay-method confirmation screens; the card, wallet
 * and Google Pay contracts extend them.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.base

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderView
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal interface PayMethodConfirmationContract {

    /**
     * Being a LoaderView lets a presenter cover the screen while it works.
     */
    interface View<P> : BaseScreenContract.View<P>, LoaderView {
        fun setAmountToPay(amount: String)
        /**
         * Takes an item for any PayMethodData subtype.
         */
        fun showPayMethodData(payMethodData: PayMethodItem<out PayMethodData>)
    }

    interface Presenter : BaseScreenContract.Presenter {
        /**
         * Triggered by the screen's control for choosing another method.
         */
        fun onPayMethodChangeClicked()
    }
}
