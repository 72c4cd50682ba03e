/*
 * A progress screen that watches one transaction's status, then replaces itself with a status
 * screen. Its arguments, set by create, carry the pay method, the transaction id and the tag of
 * the screen to return to. A DONE status shows success with the amount and a button that finishes
 * the payment. Any other status, or an error while checking, shows an error screen whose action
 * pops back to that tag.
 */
package com.vk.superapp.vkpay.checkout.feature.loader.standalone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutTransactionStatus
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.feature.success.Status
import com.vk.superapp.vkpay.checkout.feature.success.StatusInstantiateHelper
import com.vk.superapp.vkpay.checkout.feature.success.states.ButtonAction
import com.vk.superapp.vkpay.checkout.feature.success.states.StatusActionStyle
import com.vk.superapp.vkpay.checkout.feature.success.states.SuccessState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/** Waits for a payment to end, then shows how it ended. */
internal class StandaloneLoaderFragment : Fragment() {

    /**
     * Kept so the watch ends with the view and no result navigates after it.
     */
    private var checking: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vk_pay_checkout_progress_bar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Null when create got no method; the checker is then given null.
        val method = args.getString(METHOD)?.let { VkCheckoutPayMethod.valueOf(it) }
        // A missing transaction id is passed as an empty string.
        checking = TransactionStatusChecker.startCheckingTransactionStatus(method, args.getString(TRANSACTION_ID).orEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showResult) {
                VkPayCheckout.logError(it)
                // Read when the error arrives, from the arguments that create set.
                val screen = requireArguments().getString(SCREEN).orEmpty()
                // The system error screen's action returns to the screen the payment started from.
                VkPayCheckout.router.navigateToStatusFragment(StatusInstantiateHelper.getErrorSystemStatusError(requireContext()) {
                    VkPayCheckout.router.popToTag(screen)
                })
            }
    }

    private fun showResult(response: TransactionStatusResponse) {
        val router = VkPayCheckout.router
        if (response.transactionStatus == VkCheckoutTransactionStatus.DONE) {
            // The amount shown is the running checkout's, formatted the way MoneyFormatter does.
            val checkout = VkPayCheckout.requireInstance()
            router.navigateToStatusFragment(Status(
                SuccessState(MoneyFormatter.format(checkout.amountToPay, checkout.transactionCurrency), getString(R.string.vk_pay_checkout_success_title)),
                ButtonAction(StatusActionStyle.PRIMARY, getString(R.string.vk_pay_checkout_transaction_done)) { router.finishPay() }
            ))
        } else {
            // Every status other than DONE ends up here.
            val screen = requireArguments().getString(SCREEN).orEmpty()
            router.navigateToStatusFragment(StatusInstantiateHelper.getSomethingWentWrongStatusError(requireContext()) {
                router.popToTag(screen)
            })
        }
    }

    override fun onDestroyView() {
        // Stops watching, so neither branch navigates from a destroyed view.
        checking?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "standalone_loader"
        private const val METHOD = "method"
        private const val TRANSACTION_ID = "transaction_id"
        private const val SCREEN = "screen"

        /** [screen]: the tag of the screen the payment was made from, where trying again goes back to. */
        fun create(method: VkCheckoutPayMethod?, transactionId: String, screen: String) = StandaloneLoaderFragment().apply {
            arguments = Bundle().apply {
                // The method is stored by its enum name and read back with valueOf; a null method
                // is stored as null.
                putString(METHOD, method?.name)
                putString(TRANSACTION_ID, transactionId)
                putString(SCREEN, screen)
            }
        }
    }
}
