/*
 * Shows the amount to pay and the pay methods loaded from the checkout repository, with the
 * add-card entry put after them, and handles the adapter's callbacks. Picking a method builds its
 * confirmation screen, stores the method as the repository's current one and opens the screen
 * through the router. The add-card row opens card binding, and deleting a card asks the repository
 * to unbind it by id. Every subscription goes into one CompositeDisposable, which is cleared when
 * the view is destroyed.
 */
package com.vk.superapp.vkpay.checkout.feature.methods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouterImpl
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.data.model.AddCardMethod
import com.vk.superapp.vkpay.checkout.data.model.Card
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.feature.bind.BindNewCardFragment
import com.vk.superapp.vkpay.checkout.feature.confirmation.base.PayMethodConfirmationFragment
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.CheckoutMethodsAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The checkout's first screen: the amount and the ways to pay it, then the row that adds a card; a card swiped left can be unbound. */
internal class PayMethodsFragment : Fragment(), CheckoutMethodsAdapter.ItemSelectedListener {

    /**
     * A getter, so each use reads CheckoutData.checkoutRepository again instead of keeping the one
     * present when the fragment was made.
     */
    private val repository get() = CheckoutData.checkoutRepository
    private val disposables = CompositeDisposable()
    /**
     * Made once per fragment instance, so it outlives a destroyed view; onViewCreated attaches it
     * to each new RecyclerView.
     */
    private val adapter = CheckoutMethodsAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vk_pay_checkout_methods, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val checkout = VkPayCheckout.requireInstance()
        view.findViewById<TextView>(R.id.vk_pay_checkout_methods_amount).text =
            MoneyFormatter.format(checkout.amountToPay, checkout.transactionCurrency)
        view.findViewById<RecyclerView>(R.id.vk_pay_checkout_methods_list).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // Results are handled on the main thread because they touch the adapter and show toasts.
        // On failure the error is logged, a network error toast is shown and the list is left as
        // it was.
        disposables.add(repository.getPayMethods()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.setItems(it + AddCardMethod) }) {
                VkPayCheckout.logError(it)
                Toast.makeText(requireContext(), R.string.vk_common_network_error, Toast.LENGTH_SHORT).show()
            })
    }

    override fun onDestroyView() {
        // clear and not dispose, so the CompositeDisposable stays usable; after dispose, the
        // subscription added when the view is made again would be disposed at once.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPayMethodSelected(cardData: PayMethodData) {
        // If the builder throws IllegalArgumentException for this method, the tap is ignored: no
        // method is stored and no screen opens.
        val fragment = try {
            PayMethodConfirmationFragment.Builder().setPayMethodData(cardData).create()
        } catch (e: IllegalArgumentException) {
            return
        }
        // The current method is stored only once its screen was built, and before that screen
        // opens.
        repository.currentMethod = cardData
        (VkPayCheckout.router as VkCheckoutRouterImpl).open(fragment, fragment.getFragmentTag())
    }

    override fun onAddCardCallback() {
        (VkPayCheckout.router as VkCheckoutRouterImpl).open(BindNewCardFragment(), BindNewCardFragment.TAG)
    }

    override fun onDeleteCard(card: PayMethodData) {
        // Only a Card has an id, so a delete on any other method does nothing.
        val id = (card as? Card)?.id ?: return
        disposables.add(repository.deleteCard(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A response that is not a success shows a toast; a success does nothing here; an
                // error from the request is only logged.
                if (!it.isSuccess) Toast.makeText(requireContext(), R.string.vk_pay_checkout_something_wrong, Toast.LENGTH_SHORT).show()
            }, VkPayCheckout::logError))
    }

    companion object {
        const val TAG = "pay_methods"
    }
}
