/*
 * Drives the VK Pay wallet confirmation screen by checking whether the wallet balance covers the
 * payment. If it does not, the view shows an insufficient-balance state and the replenish-by-card
 * form; otherwise it shows a ready-to-pay state with the formatted amount. It also listens on
 * RxBus for replenish-and-pay events from the card section. Each event stores the chosen wallet
 * pay method and opens the PIN screen with it. The stored method is replayed into the view on
 * later data updates, and the subscriptions live until onDestroyView disposes them.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay

import com.vk.superapp.core.utils.RxBus
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.CheckoutRepository
import com.vk.superapp.vkpay.checkout.data.model.VkPay
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationPresenter
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.JustWallet
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.NewCard
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WithCard
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.vh.card.CardVhPresenter
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class VkPayConfirmationPresenter(
    private val view: VkPayConfirmationContract.View,
    payMethodData: VkPay,
    private val repository: CheckoutRepository = CheckoutData.checkoutRepository,
    private val router: VkCheckoutRouter,
) : PayMethodConfirmationPresenter<VkPay, VkCheckoutRouter>(view, payMethodData, repository, router), VkPayConfirmationContract.Presenter {

    private val disposables = CompositeDisposable()

    /**
     * Starts as JustWallet and is replaced by the method carried in a ReplenishAndPayEvent.
     * proceedToPayment hands it to the PIN screen, and handlePayDataInformation reads it to
     * restore the card choice in the view.
     */
    private var walletPayMethod: WalletPayMethod = JustWallet

    override fun onDestroyView() {
        super<PayMethodConfirmationPresenter>.onDestroyView()
        disposables.dispose()
    }

    override fun proceedToPayment() {
        router.navigateToPinFragment(walletPayMethod)
    }

    override fun handlePayDataInformation(payMethodData: VkPay, amountToPay: Int) {
        super.handlePayDataInformation(payMethodData, amountToPay)
        // The amount must be strictly greater than the balance to count as insufficient. For
        // example, balance 300 with amount 500 takes the replenish branch, while balance 500 with
        // amount 500 is ready to pay.
        if (payMethodData.balance < amountToPay) {
            view.setInsufficientBalance(payMethodItem)
            view.showReplenishByCardForm()
        } else {
            // The label is built from repository.amountToPay and repository.transactionCurrency,
            // not from the amountToPay parameter.
            view.setReadyToPayState(
                MoneyFormatter.format(
                    repository.amountToPay,
                    repository.transactionCurrency
                )
            )
        }
        // The subscription is held in disposables and is only released when onDestroyView runs.
        disposables.add(
            RxBus.instance.events.ofType(CardVhPresenter.ReplenishAndPayEvent::class.java).subscribe {
                walletPayMethod = it.walletPayMethod
                proceedToPayment()
            }
        )
        // Re-applies the stored choice to the view. A saved bind id selects that card, new card
        // data refills the form, and JustWallet leaves the view as it is.
        when (val pm = walletPayMethod) {
            is WithCard -> {
                view.selectCardById(pm.bindId)
            }

            is NewCard -> {
                view.fillCardInfo(pm.cardData)
            }

            is JustWallet -> Unit
        }
    }
}
