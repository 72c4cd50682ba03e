package com.vk.superapp.vkpay.checkout.feature.bind

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderView
import f.a.a.b.b
import f.a.a.b.d

internal interface BindNewCardContract {

    interface View : BaseScreenContract.View<Presenter>, LoaderView {
        fun hideKeyboard()
        fun fillCardData(card: Card)
        fun showToast(message: String)
    }

    interface Presenter : BaseScreenContract.Presenter {
        val compositeDisposable: b
        val amountToPayString: String
        fun payWithNewCard(card: Card, addCard: Boolean)
        fun restoreData()

        /**
         * Overrides must keep calling this so compositeDisposable.e() still runs.
         */
        override fun onDestroyView() {
            compositeDisposable.e()
            super.onDestroyView()
        }

        /**
         * Hands the receiver to compositeDisposable and returns that same instance, so it can be
         * chained right where it is created.
         */
        fun d.autoBind(): d {
            compositeDisposable.a(this)
            return this
        }
    }
}
