/*
 * Declares the top-up form's view and presenter. The presenter lists bound cards or offers a
 * new-card form, tracks the chosen card and the extra amount needed, and asks to top up and pay.
 * Two card types meet here: the bound card model for listing and choosing, and the typed card
 * model that getCard returns from the form.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.vh.card

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.CardItem

/** The form that tops the wallet up from a bound or a new card before paying. */
internal interface CardVhContract {

    interface View : BaseScreenContract.View<Presenter> {
        /**
         * Returns the card typed in the form, not a bound card.
         */
        fun getCard(): com.vk.superapp.vkpay.checkout.feature.bind.model.Card
        fun setAmountOnProceedToPayView(amount: String)
        fun setCardFormVisibility(isVisible: Boolean)
        fun showAddNewCardOption()
        fun showSelectCard(items: List<Card>)
        fun showSelectCardDropdown()
        fun showToast(message: String)
        fun showToast(stringRes: Int)
        /**
         * Both amounts arrive as formatted strings.
         */
        fun updateNeedExtraMoneyInfo(extra: String, fullAmount: String)
        fun updateSelectedCard(cardItem: CardItem)
        fun hideAddCardOptionAndShowCardForm()
    }

    interface Presenter : BaseScreenContract.Presenter {
        fun onAddCardOptionClicked()
        fun onAddNewCardFromListSelected()
        /**
         * A card can be chosen in two ways: by its bind id, or by the bound card itself.
         */
        fun onCardSelected(bindId: String)
        fun onCardSelected(card: Card)
        fun onUseNewCard()
        fun replenishAndPay()
        fun selectCard()
    }
}
