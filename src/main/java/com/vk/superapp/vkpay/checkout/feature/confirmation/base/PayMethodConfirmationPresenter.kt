/*
 * Shared presenter logic for pay-method confirmation screens. When the view is created, it formats
 * the repository's amount and currency into the view and then calls handlePayDataInformation. By
 * default, that hook shows the wrapped method item, and subclasses can override it for
 * method-specific handling. Changing the method only pops the router's back stack.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.base

import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutRepository
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal abstract class PayMethodConfirmationPresenter<T : PayMethodData, R : VkCheckoutRouter>(
    private val view: PayMethodConfirmationContract.View<out PayMethodConfirmationContract.Presenter>,
    private val payMethodData: T,
    private val repository: CheckoutRepository,
    private val router: VkCheckoutRouter,
) : PayMethodConfirmationContract.Presenter {

    /**
     * The item is wrapped once at construction, so every call to showPayMethodData receives the
     * same instance.
     */
    protected val payMethodItem = PayMethodItem.wrap(payMethodData)

    open fun handlePayDataInformation(payMethodData: T, amountToPay: Int) {
        view.showPayMethodData(payMethodItem)
    }

    override fun onPayMethodChangeClicked() {
        router.popBackStack()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        view.setAmountToPay(MoneyFormatter.format(repository.amountToPay, repository.transactionCurrency))
        // The raw integer amount is passed here, while the view gets the formatted string.
        handlePayDataInformation(payMethodData, repository.amountToPay)
    }
}
