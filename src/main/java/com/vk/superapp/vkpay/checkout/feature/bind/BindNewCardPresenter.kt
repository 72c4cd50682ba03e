/*
 * Turns a typed card into a payment. It remembers the card, hides the keyboard, sends the number,
 * the MM/YY expiry and the CVC with the keep flag, and shows a loader while the request runs. A
 * successful answer hands the transaction to the standalone loader with this screen's tag, so
 * trying again comes back here. A failed status or an error becomes a toast. The repository and
 * API default to the shared instances and can be passed in.
 */
package com.vk.superapp.vkpay.checkout.feature.bind

import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.CheckoutRepository
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** Pays with the card typed in (kept among the bound cards when asked), then waits for the payment's end. */
internal class BindNewCardPresenter(
    private val view: BindNewCardContract.View,
    private val router: VkCheckoutRouter,
    private val repository: CheckoutRepository = CheckoutData.checkoutRepository,
    private val api: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout),
) : BindNewCardContract.Presenter {

    override val compositeDisposable = CompositeDisposable()

    /**
     * Read fresh from the repository on each access, so it follows the current amount and
     * currency.
     */
    override val amountToPayString: String
        get() = MoneyFormatter.format(repository.amountToPay, repository.transactionCurrency)

    /** The card last paid with, given back to a new view of the screen. */
    private var card: Card? = null

    override fun payWithNewCard(card: Card, addCard: Boolean) {
        // Stored before the request, so the card survives a failed payment and a recreated view.
        this.card = card
        view.hideKeyboard()
        // ExpireDate prints as MM/YY, e.g. month 7 and year 2028 give "07/28". The loader is shown
        // on subscribe and hidden on success and error alike.
        api.payByNewCard(VkFullCardData(card.number.value, card.expireDate.toString(), card.cvc.value), addCard)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showLoader() }
            .doOnEvent { _, _ -> view.hideLoader() }
            .subscribe({
                // On failure, the loader's error path pops back to BindNewCardFragment.TAG.
                if (it.isSuccess) router.navigateToStandaloneLoader(it.method, it.transactionId, BindNewCardFragment.TAG)
                else view.showToast(it.status.name)
            }, {
                // The error is logged, then its message, or its text when it has no message, is
                // shown.
                VkPayCheckout.logError(it)
                view.showToast(it.message ?: it.toString())
            })
            .autoBind()
    }

    override fun restoreData() {
        // Does nothing until a payment has been tried with this presenter.
        card?.let(view::fillCardData)
    }
}
