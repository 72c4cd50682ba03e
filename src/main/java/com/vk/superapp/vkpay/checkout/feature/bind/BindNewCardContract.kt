/*
 * Sets the contract between a new-card payment screen and its presenter: the view shows loading,
 * fills card fields and shows toasts, while the presenter owns the Rx subscriptions that its view
 * teardown ends.
 */
package com.vk.superapp.vkpay.checkout.feature.bind

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

internal interface BindNewCardContract {

    interface View : BaseScreenContract.View<Presenter>, LoaderView {
        fun hideKeyboard()
        fun fillCardData(card: Card)
        fun showToast(message: String)
    }

    interface Presenter : BaseScreenContract.Presenter {
        val compositeDisposable: CompositeDisposable
        val amountToPayString: String
        fun payWithNewCard(card: Card, addCard: Boolean)
        fun restoreData()

        /**
         * Overrides must keep calling this so compositeDisposable.dispose() still runs.
         */
        override fun onDestroyView() {
            // Runs before super so subscriptions stop first; once disposed, the
            // CompositeDisposable disposes anything added later at once.
            compositeDisposable.dispose()
            super.onDestroyView()
        }

        /**
         * Adds this subscription to compositeDisposable and returns it unchanged, so it can close
         * a call chain.
         */
        fun Disposable.autoBind(): Disposable {
            compositeDisposable.add(this)
            return this
        }
    }
}
