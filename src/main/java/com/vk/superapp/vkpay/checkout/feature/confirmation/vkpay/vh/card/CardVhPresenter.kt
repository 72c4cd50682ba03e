/*
 * Runs the card step of a VkPay payment that needs an additional card. onViewCreated shows the
 * amount to pay and the shortfall against the wallet balance. It then loads saved cards and either
 * preselects the first card or offers to add a new one. View callbacks set selectedCard and
 * useNewCard. replenishAndPay reads both to publish a ReplenishAndPayEvent on RxBus, carrying
 * either the new-card form data or the saved card's id, plus the extra amount.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.vh.card

import com.vk.superapp.core.utils.RxBus
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.CheckoutRepository
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.VkPay
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.NewCard
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WithCard
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.CardItem
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class CardVhPresenter(
    private val view: CardVhContract.View,
    private val repository: CheckoutRepository = CheckoutData.checkoutRepository,
) : CardVhContract.Presenter {

    /**
     * Marker for the add-new-card choice: selectCard appends it to the list it shows, and
     * onAddNewCardFromListSelected wraps it for display.
     */
    object NoCard : Card()

    private var selectedCard: Card? = null
    /**
     * When true, replenishAndPay reads card details from the form instead of using selectedCard.
     */
    private var useNewCard = false
    private val cards = mutableListOf<Card>()
    private val disposables = CompositeDisposable()

    /**
     * Does nothing when cards is empty. If the first card does not wrap to a CardItem, the error
     * is logged and neither the selection nor the flag changes.
     */
    private fun autoSelectFirstCard() {
        cards.getOrNull(0)?.let { card ->
            (PayMethodItem.wrap(card) as? CardItem)?.let {
                selectedCard = card
                view.updateSelectedCard(it)
                useNewCard = false
            } ?: (CardItem::class.java).let {
                VkPayCheckout.logError(IllegalStateException("autoSelectedCard is not an instance of $it"))
                return
            }
        }

    }

    /**
     * For example, 1000 to pay with a VkPay balance of 300 gives 700. Any other current method
     * logs an error and yields 0.
     */
    private fun calculateExtraAmount(): Int {
        val amountToPay = repository.amountToPay
        val balance = (repository.currentMethod as? VkPay)?.balance ?: run {
            VkPayCheckout.logError(IllegalStateException("Pay method should be only VkPay to support payments using additional card"))
            return 0
        }
        return amountToPay - balance
    }

    override fun onAddCardOptionClicked() {
        view.hideAddCardOptionAndShowCardForm()
        onUseNewCard()
    }

    /**
     * If NoCard does not wrap to a CardItem, the error is logged and the form and flag stay
     * unchanged.
     */
    override fun onAddNewCardFromListSelected() {
        (PayMethodItem.wrap(NoCard) as? CardItem)?.let(view::updateSelectedCard) ?: run {
            return VkPayCheckout.logError(
                IllegalStateException(
                    "payMethodItem is not an instance of ${CardItem::class.java}"
                )
            )
        }
        view.setCardFormVisibility(true)
        onUseNewCard()
    }

    override fun onCardSelected(bindId: String) {
        // Unknown bind ids are ignored.
        cards.firstOrNull { it.id == bindId }?.let(::onCardSelected)
    }

    override fun onUseNewCard() {
        useNewCard = true
    }

    override fun onViewCreated() {

        val amountToPay = repository.amountToPay
        view.setAmountOnProceedToPayView(
            MoneyFormatter.format(
                amountToPay,
                repository.transactionCurrency
            )
        )
        val amountToPayText =
            MoneyFormatter.format(repository.amountToPay, repository.transactionCurrency)
        val extraAmount = calculateExtraAmount()

        val extraAmountText = MoneyFormatter.format(extraAmount, repository.transactionCurrency)
        view.updateNeedExtraMoneyInfo(extraAmountText, amountToPayText)

        // Non-card methods are dropped, and each emission replaces the whole list.
        disposables.add(
            repository.getPayMethods().map {
                it.mapNotNull { payMethod ->
                    payMethod as? Card
                }
            }.subscribe({
                cards.clear()
                cards.addAll(it)
                if (cards.isNotEmpty()) {
                    view.showSelectCardDropdown()
                    autoSelectFirstCard()
                } else {
                    view.showAddNewCardOption()
                }
            }, VkPayCheckout::logError)
        )
    }

    override fun replenishAndPay() {
        // If getCard throws, its message (if any) is shown as a toast and nothing is published.
        // With no saved card selected, a generic error toast is shown instead.
        val extraAmount = calculateExtraAmount()
        RxBus.instance.publishEvent(
            ReplenishAndPayEvent(
                if (useNewCard) NewCard(
                    try {
                        view.getCard()
                    } catch (e: Exception) {
                        e.message?.let(view::showToast)
                        return
                    },
                    extraAmount
                ) else {
                    selectedCard?.let { WithCard(it.id, extraAmount) } ?: run {
                        view.showToast(R.string.vk_pay_checkout_something_wrong)
                        return
                    }
                }
            )
        )
    }

    override fun selectCard() {
        // Works on a copy, so adding NoCard as the last option leaves the stored list unchanged.
        val cardsCopy = cards.toMutableList().apply { add(NoCard) }.toList()
        view.showSelectCard(cardsCopy)
    }

    /**
     * Hides the new-card form and clears useNewCard, so replenishAndPay uses this card's id.
     */
    override fun onCardSelected(card: Card) {
        view.updateSelectedCard(
            PayMethodItem.wrap(card) as CardItem
        )
        view.setCardFormVisibility(false)
        selectedCard = card
        useNewCard = false
    }

    class ReplenishAndPayEvent(val walletPayMethod: WalletPayMethod)
}
