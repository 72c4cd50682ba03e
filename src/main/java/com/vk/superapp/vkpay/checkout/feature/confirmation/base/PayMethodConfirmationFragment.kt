/*
 * Base screen for confirming a chosen payment method: it shows the amount to pay, the method's
 * logo and title, and a slot that subclasses fill with method-specific action views. The Builder
 * stores the PayMethodData in an arguments bundle and picks the concrete subclass from that data's
 * runtime type. onAttach reads the same bundle entry back and passes it to providePresenter, so
 * the arguments must be in place before the fragment is attached. Views are bound in onCreateView,
 * and the presenter-driven setters rely on that binding having happened. Clicks on the
 * change-method view are forwarded to the presenter.
 */
package com.vk.superapp.vkpay.checkout.feature.confirmation.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.utils.PayMethodFormatter
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.GooglePay
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.data.model.VkPay
import com.vk.superapp.vkpay.checkout.feature.confirmation.card.CardConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.confirmation.googlepay.GooglePayConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.VkPayConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderFragment
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal abstract class PayMethodConfirmationFragment<T : PayMethodData, P : PayMethodConfirmationContract.Presenter>
    : LoaderFragment<P>(), PayMethodConfirmationContract.View<P> {

    private lateinit var amountToPayView: TextView
    private lateinit var payMethodLogoView: ImageView
    private lateinit var payMethodChangeView: View
    protected lateinit var actionContainerViewGroup: ViewGroup
    protected lateinit var payMethodNameView: TextView

    abstract fun getFragmentTag(): String

    abstract fun providePresenter(payMethodData: T): P

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unchecked cast to T holds because Builder chooses the subclass from the type of this
        // same stored data. For example, VkPay data always yields a VkPayConfirmationFragment.
        presenter = providePresenter(arguments?.getSerializable(PAY_METHOD_DATA) as T)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.vk_pay_checkout_method_confirmation_fragment, null).also {
            // These lateinit views are only assigned here, so setAmountToPay and showPayMethodData
            // must not run before onCreateView.
            amountToPayView = it.findViewById(R.id.pay_method_confirmation_form_amount_to_pay)
            payMethodLogoView = it.findViewById(R.id.item_pay_method_logo)
            payMethodNameView = it.findViewById(R.id.item_pay_method_title)
            payMethodChangeView = it.findViewById(R.id.pay_method_confirmation_form_change_method)
            actionContainerViewGroup = it.findViewById(R.id.vkpay_method_action_container)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        payMethodChangeView.setOnClickListener {
            // The safe call ignores clicks while no presenter is set.
            presenter?.onPayMethodChangeClicked()
        }
    }

    /**
     * Removes existing views from [actionContainerViewGroup] and inserts [view].
     */
    protected fun setActionContainerView(view: View) {
        // Clearing the container first keeps at most one action view in it, so calling this
        // repeatedly replaces the view instead of stacking views.
        actionContainerViewGroup.removeAllViews()
        actionContainerViewGroup.addView(view)
    }

    override fun setAmountToPay(amount: String) {
        amountToPayView.text = amount
    }

    override fun showPayMethodData(payMethodData: PayMethodItem<out PayMethodData>) {
        payMethodLogoView.setImageResource(payMethodData.getIconRes())
        payMethodNameView.text = PayMethodFormatter.getPayMethodTitleFormatted(requireContext(), payMethodData)
    }

    class Builder {
        private var payMethodData: PayMethodData? = null
        private val arguments: Bundle = Bundle()

        fun setPayMethodData(payMethodData: PayMethodData) = apply {
            this.payMethodData = payMethodData
            arguments.putSerializable(
                PAY_METHOD_DATA,
                payMethodData
            )
        }

        fun create(): PayMethodConfirmationFragment<*, *> {
            // If setPayMethodData was never called, this throws IllegalArgumentException.
            val data = requireNotNull(payMethodData) {
                "Expected initialized pay method"
            }

            // Any PayMethodData subtype other than VkPay, GooglePay or Card is rejected here.
            val fragment = when (data) {
                is VkPay -> VkPayConfirmationFragment()
                is GooglePay -> GooglePayConfirmationFragment()
                is Card -> CardConfirmationFragment()
                else -> throw IllegalArgumentException("Unsupported pay method")
            }

            // The fragment receives the Builder's own Bundle instance, which carries
            // PAY_METHOD_DATA for onAttach.
            fragment.arguments = arguments
            return fragment
        }
    }

    companion object {
        const val PAY_METHOD_DATA = "pay_method_data"
    }
}
