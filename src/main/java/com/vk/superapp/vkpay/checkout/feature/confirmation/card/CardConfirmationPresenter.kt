/*
 * Drives the payment confirmation screen for one saved card: the base presenter supplies the card
 * and amount, and this class shows a pay button labelled with the formatted sum. A click sends a
 * pay request for that card id and shows a loader until it finishes. On success the router opens
 * the standalone loader screen; on failure a toast appears. The request subscription lives in a
 * disposable container that is cleared when the view is destroyed.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.card

import com.vk.log.L
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.CheckoutRepository
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationPresenter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * If VkPayCheckout.config is null when the default is used, construction throws
 * IllegalStateException.
 */
internal class CardConfirmationPresenter(
    private val view: CardConfirmationContract.View,
    payMethodData: Card,
    repository: CheckoutRepository = CheckoutData.checkoutRepository,
    config: VkPayCheckoutConfig = VkPayCheckout.config ?: throw IllegalStateException(),
    private val api: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout),
    private val router: VkCheckoutRouter,
) : PayMethodConfirmationPresenter<Card, VkCheckoutRouter>(
    view = view,
    payMethodData = payMethodData,
    repository = repository,
    router = router
), CardConfirmationContract.Presenter {

    private val card = payMethodData

    /**
     * Holds the pay request subscriptions so that onDestroyView can cancel them together.
     */
    private val disposables = CompositeDisposable()

    private fun handlePayByCardResponse(response: PayOperationResponse) {
        // A successful response passes its method and transaction id to the loader screen, while a
        // failed one shows only the status enum's name.
        if (response.isSuccess) {
            router.navigateToStandaloneLoader(
                payStatus = response.method,
                transactionId = response.transactionId,
                analyticsScreen = CardConfirmationFragment.TAG
            )
        } else {
            view.showToast(response.status.name)
        }
    }

    override fun onDestroyView() {
        super<PayMethodConfirmationPresenter>.onDestroyView()

        // Disposing here stops a late response from calling a view that has already been torn
        // down.
        disposables.dispose()
    }

    // Back press is always consumed on this screen
    override fun onBackPressed(): Boolean = true

    /**
     * The amount is formatted with the running checkout instance's transaction currency before the
     * pay button is shown.
     */
    override fun handlePayDataInformation(payMethodData: Card, amountToPay: Int) {
        super.handlePayDataInformation(payMethodData, amountToPay)

        view.showPayButton(
            formattedAmount = MoneyFormatter.format(
                amount = amountToPay,
                currency = VkPayCheckout.requireInstance().transactionCurrency
            )
        )
    }

    /**
     * Because doOnEvent comes after observeOn, the loader is hidden on the main thread for both
     * success and error, before the subscriber callbacks run.
     */
    override fun onPayButtonClicked() {
        // The payment targets the card this presenter was built with. Request errors are logged
        // and shown to the user as a toast.
        disposables.add(api.payByCard(cardId = card.id)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showLoader() }
            .doOnEvent { _, _ -> view.hideLoader() }
            .subscribe(
                { response ->
                    handlePayByCardResponse(response = response)
                },
                { e ->
                    L.e(e)
                    // Falls back to toString when the exception has no message, so the toast is
                    // never empty.
                    view.showToast(e.message ?: e.toString())
                }
            )
        )
    }

}
