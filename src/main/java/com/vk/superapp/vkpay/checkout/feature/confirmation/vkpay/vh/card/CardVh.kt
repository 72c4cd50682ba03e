/*
 * Builds and manages the card replenishment section of the VK Pay confirmation screen. The layout
 * is inflated once and cached, and its clicks are routed to a lazily created CardVhPresenter,
 * which answers through the CardVhContract.View methods. At inflation the card form's full height
 * is measured and kept, so later show and hide animations can resize the form between that height
 * and zero. The card picker bottom sheet is built on first use and shown again afterwards.
 * onDestroyView drops every view reference, so the next getView inflates a fresh layout.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.vh.card

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.transition.TransitionManager
import com.vk.core.extensions.getLocationOnScreenRect
import com.vk.core.tips.TipTextWindow
import com.vk.core.ui.adapter.ModalAdapter
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.internal.DynamicContentSnapStrategy
import com.vk.superapp.ui.VkTextFieldView
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.ui.views.VkCardForm
import com.vk.superapp.vkpay.checkout.core.utils.PayMethodFormatter
import com.vk.superapp.vkpay.checkout.core.utils.ViewUtils
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.CardItem
import com.vk.superapp.vkpay.checkout.util.CheckoutModalBottomSheetHelper
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class CardVh(private val context: Context) : CardVhContract.View {
    /**
     * Lazy, so the presenter is created on first access, at the latest by presenter.onViewCreated
     * inside getView.
     */
    private val presenter: CardVhContract.Presenter by lazy { CardVhPresenter(this) }

    private val disposables = CompositeDisposable()

    private var view: View? = null
    private var cardInputForm: VkCardForm? = null
    private var selectCardField: VkTextFieldView? = null
    private var dialog: ModalBottomSheet? = null

    private var proceedButton: TextView? = null
    private var extraMoneyText: TextView? = null
    private var addCardOption: View? = null
    private var containerView: ViewGroup? = null

    /**
     * Holds the target height for the expand animation. It stays 0 until getView has measured the
     * form.
     */
    private var cardFormHeight: Int = 0

    /**
     * Returns the cached view when one exists. Otherwise it inflates the layout without attaching
     * it to root and caches it only after wiring and measuring are done.
     */
    fun getView(root: ViewGroup): View =
        view ?: LayoutInflater.from(context).inflate(R.layout.vk_pay_checkout_vkpay_method_card_vc_layout, root, false).apply {
            proceedButton = findViewById(R.id.vkpay_method_card_replenish_proceed_to_payment)
            selectCardField = findViewById(R.id.vkpay_method_card_replenish_select_card)
            cardInputForm = findViewById(R.id.vkpay_method_card_replenish_cardform)
            findViewById<View>(R.id.vkpay_method_card_form_container)
            extraMoneyText = findViewById(R.id.vk_pay_checkout_how_much_extra_money_need)
            addCardOption = findViewById(R.id.vkpay_card_vh_add_card_option)
            containerView = findViewById(R.id.vkpay_checkout_card_vh_root)
            proceedButton?.setOnClickListener { presenter.replenishAndPay() }
            selectCardField?.setOnFieldClickListener { presenter.selectCard() }
            cardInputForm?.setCvcIconClickListener { onCvcIconClicked(it) }
            presenter.onViewCreated()

            // The !! throws if the inflated layout has no card form.
            cardFormHeight = ViewUtils.getViewHeight(cardInputForm!!)
            view = this
        }

    /**
     * Throws IllegalStateException when called before getView or after onDestroyView, because the
     * form reference is null then.
     */
    override fun getCard(): com.vk.superapp.vkpay.checkout.feature.bind.model.Card =
        cardInputForm?.getCardData() ?: error("cardInputForm not initialized")

    override fun setAmountOnProceedToPayView(amount: String) {
        val res = context.resources
        proceedButton?.text = res.getString(R.string.vk_pay_checkout_vkpay_method_card_replenish_and_pay, amount)
    }

    override fun setCardFormVisibility(isVisible: Boolean) {
        // When the form is not inflated the animator is null, so the call does nothing.
        createCardFormAnimator(isVisible)?.start()
    }

    override fun showAddNewCardOption() {
        val container = containerView ?: return
        // Returns early if there is no inflated view. Otherwise the delayed transition animates
        // the swap from the select field to the add-card option inside the container.
        TransitionManager.beginDelayedTransition(container)
        selectCardField?.isGone = true
        addCardOption?.isVisible = true
        addCardOption?.setOnClickListener { presenter.onAddCardOptionClicked() }
    }

    override fun showSelectCard(items: List<Card>) {
        // Once the sheet exists it is only shown again. The items passed to this later call are
        // ignored, so the list from the first call stays.
        if (dialog != null) {
            // Unwrap the context until the hosting FragmentActivity is reached
            var activityContext = context
            // Unwraps nested ContextWrapper layers until an activity is found. The !! below throws
            // if no FragmentActivity sits in the chain.
            while (activityContext !is FragmentActivity && activityContext is ContextWrapper) {
                activityContext = activityContext.baseContext
            }
            val activity = (activityContext as? FragmentActivity)!!
            dialog?.show(null, activity.supportFragmentManager)
            return
        }
        val cardsAdapter = ModalAdapter.Builder<Card>()
            .layout(R.layout.vk_pay_checkout_item_pay_method, LayoutInflater.from(context))
            .binder(
                object : ModalAdapter.AdapterBinder<Card> {
                    override fun bind(item: Card, itemView: View) {
                        val cardNumber = itemView.findViewById<TextView>(R.id.payMethodTitle)
                        // Non-blank numbers show only the last four digits, so "4111111111111111"
                        // becomes "•••• 1111". A blank number shows the new-card label instead.
                        cardNumber.text = if (item.getCardNumber().isNotBlank()) {
                            "•••• ${item.getCardNumber().takeLast(4)}"
                        } else {
                            context.getString(R.string.vk_pay_checkout_vkpay_method_new_card)
                        }
                        itemView
                            .findViewById<TextView>(R.id.payMethodDescription)?.let {
                                it.text = item.getCardName()
                                it.isVisible = true
                            }
                        // Hides each row's payMethodContainer, so only the title and the card name
                        // are visible.
                        itemView.findViewById<View?>(R.id.payMethodContainer)?.isVisible = false
                    }
                }
            )
            .clickListener(
                object : ModalAdapter.ClickListener<Card> {
                    override fun onClicked(item: Card, itemView: View) {
                        // The NoCard placeholder row starts the add-new-card flow, and any other
                        // row selects that card. Both paths then dismiss the sheet.
                        if (item is CardVhPresenter.NoCard) {
                            onAddNewCardSelected()
                        } else {
                            onCardSelected(item)
                        }
                        dialog?.dismiss()
                    }
                }
            )
            .build()
        cardsAdapter.setItems(items)
        // The built sheet is stored in dialog so that the next call takes the reuse branch above.
        dialog = CheckoutModalBottomSheetHelper.getDecoratedBottomSheetBuilder(context)
            .setAdapter(cardsAdapter, true)
            .fullScreen(DynamicContentSnapStrategy())
            .setTitle(
                context.getString(R.string.vk_pay_checkout_vkpay_method_card_to_replenish)
            )
            .show()
    }

    override fun showSelectCardDropdown() {
        val container = containerView ?: return
        TransitionManager.beginDelayedTransition(container)
        selectCardField?.isVisible = true
        addCardOption?.isVisible = false
    }

    override fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("StringFormatMatches")
    override fun updateNeedExtraMoneyInfo(extra: String, fullAmount: String) {
        val res = context.resources
        extraMoneyText?.text =
            res.getString(
                R.string.vk_pay_checkout_vkpay_method_card_replenish_to_buy_caption,
                extra,
                fullAmount
            )
    }

    override fun updateSelectedCard(cardItem: CardItem) {
        val text =
            if (cardItem.payMethodData is CardVhPresenter.NoCard) {
                context.getString(R.string.vk_pay_checkout_vkpay_method_new_card)
            } else {
                PayMethodFormatter.getPayMethodTitleFormatted(context, cardItem)
            }
        selectCardField?.setLeftIcon(ContextCompat.getDrawable(context, cardItem.getIconRes()))
        selectCardField?.setValue(text)
    }

    override fun showToast(stringRes: Int) {
        showToast(context.getString(stringRes))
    }

    /**
     * Clearing view makes the next getView inflate again. The CompositeDisposable cannot be reused
     * after dispose, because RxJava disposes anything added to it later straight away.
     */
    fun onDestroyView() {
        proceedButton = null
        selectCardField = null
        cardInputForm = null
        extraMoneyText = null
        disposables.dispose()
        dialog = null
        view = null
        addCardOption = null
        containerView = null
    }

    /**
     * Lets the outer confirmation screen restore a card choice by its bind id through the
     * presenter.
     */
    fun selectCardById(bindId: String) {
        presenter.onCardSelected(bindId)
    }

    /**
     * The presenter switches to new-card mode first, then the form is filled and expanded while
     * the add-card option collapses.
     */
    fun fillCardInfo(cardInfo: com.vk.superapp.vkpay.checkout.feature.bind.model.Card) {
        presenter.onUseNewCard()
        cardInputForm?.setCardData(cardInfo)
        hideAddCardOptionAndShowCardForm()
    }

    private fun onAddNewCardSelected() {
        presenter.onAddNewCardFromListSelected()
    }

    private fun onCardSelected(card: Card) {
        presenter.onCardSelected(card)
    }

    // Shows the CVC hint tooltip anchored to the clicked icon
    private fun onCvcIconClicked(anchor: View) {
        val anchorRect = anchor.getLocationOnScreenRect()
        val tooltipText = context.getString(R.string.vk_pay_checkout_bind_card_cvc_tooltip)
        TipTextWindow(
            context,
            tooltipText,
            "",
            false,
            null,
            ContextCompat.getColor(context, R.color.vk_white),
            R.color.vk_black
        ).showAsView(context, RectF(anchorRect), false, false, false)
    }

    /**
     * Animates the form's layoutParams.height over 200 ms, from its current height to
     * cardFormHeight or to 0. For example, with a current height of 0 and cardFormHeight 240,
     * showing grows the form through 0…240, and hiding a 240 px form shrinks it to 0.
     */
    private fun createCardFormAnimator(isVisible: Boolean): ValueAnimator? =
        cardInputForm?.let {
            (if (isVisible) ValueAnimator.ofInt(it.height, cardFormHeight) else ValueAnimator.ofInt(it.height, 0)).apply {
                addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Int
                    it.layoutParams = it.layoutParams.apply {
                        height = animatedValue
                    }
                }
                duration = 200
            }
        }

    /**
     * Runs both animations together: the card form expands while the add-card option shrinks from
     * its current height to 0. If the option is null, its animator runs from 0 to 0 and changes
     * nothing.
     */
    override fun hideAddCardOptionAndShowCardForm() {
        AnimatorSet().apply {
            playTogether(
                listOfNotNull(
                    createCardFormAnimator(true),
                    ValueAnimator.ofInt(addCardOption?.height ?: 0, 0).apply {
                        addUpdateListener {
                            addCardOption?.layoutParams = addCardOption?.layoutParams?.apply {
                                height = it.animatedValue as Int
                            }
                        }
                        duration = 200
                    }
                )
            )
        }.start()
    }
}
