/*
 * The screen for paying with a newly typed card. It creates its presenter on attach, inflates the
 * layout, wires the pay button to read the form and the keep checkbox, and shows a CVC tooltip
 * from the form's icon. Invalid input never reaches the presenter; it is shown as a toast instead.
 * The presenter calls back to hide the keyboard, refill the form and show toasts. Once the view is
 * wired, the presenter is asked to put back the last card into the new view.
 */
package com.vk.superapp.vkpay.checkout.feature.bind

import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.vk.core.extensions.getLocationOnScreenRect
import com.vk.core.tips.TipTextWindow
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.core.ui.views.VkCardForm
import com.vk.superapp.vkpay.checkout.feature.bind.model.Card
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderFragment

/** A new card's screen ("Add a card" in the pay methods): the card typed in, paid with, and kept when asked. */
internal class BindNewCardFragment : LoaderFragment<BindNewCardContract.Presenter>(), BindNewCardContract.View {

    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    private lateinit var form: VkCardForm

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created on attach so it exists before the view, whose pay button text reads the
        // presenter's amount.
        presenter = BindNewCardPresenter(this, VkPayCheckout.router)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.vk_pay_checkout_bind_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        form = view.findViewById(R.id.vk_pay_checkout_bind_card_form)
        val keep = view.findViewById<CheckBox>(R.id.vk_pay_checkout_bind_card_keep)
        view.findViewById<TextView>(R.id.vk_pay_checkout_bind_card_pay).apply {
            // The amount arrives formatted by the presenter, e.g. "1 500" followed by the currency
            // sign.
            text = getString(R.string.vk_pay_checkout_pay_amount, presenter?.amountToPayString)
            setOnClickListener {
                // A card typed wrong is told in a toast, with the reason.
                val card = try { form.getCardData() } catch (e: IllegalArgumentException) { return@setOnClickListener showToast(e.message.orEmpty()) }
                // The checkbox is read at click time, so its state at the moment of paying decides
                // whether the card is kept.
                presenter?.payWithNewCard(card, keep.isChecked)
            }
        }
        form.setCvcIconClickListener {
            // The tooltip is anchored to the clicked icon's rectangle on screen.
            TipTextWindow(requireContext(), getString(R.string.vk_pay_checkout_bind_card_cvc_tooltip), "", false, null,
                ContextCompat.getColor(requireContext(), R.color.vk_white), R.color.vk_black)
                .showAsView(requireContext(), RectF(it.getLocationOnScreenRect()), false, false, false)
        }
        // Called after the form is looked up, and followed by restoreData, so a card the presenter
        // holds refills this new form.
        super.onViewCreated(view, savedInstanceState)
        // After the view is recreated, puts back the card last paid with, if there is one.
        presenter?.restoreData()
    }

    override fun hideKeyboard() {
        // Closes the keyboard of the window this screen's view belongs to; requireView throws when
        // there is no view.
        requireContext().getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun fillCardData(card: Card) {
        form.setCardData(card)
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Also passed to the loader as the screen to return to on failure.
         */
        const val TAG = "bind_new_card"
    }
}
