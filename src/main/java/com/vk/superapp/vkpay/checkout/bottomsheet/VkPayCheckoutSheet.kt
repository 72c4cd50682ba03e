/*
 * Hosts the checkout screens in a dialog at the screen's bottom. Once its view exists, it installs
 * itself as the checkout's router and, on a fresh start only, shows the pay methods. A back press
 * goes first to the current screen, then to the back stack, then closes the dialog. Destroying the
 * sheet clears the checkout repository.
 */
package com.vk.superapp.vkpay.checkout.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.core.fragment.BaseCheckoutFragment
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.feature.methods.PayMethodsFragment

/** The checkout's window: its screens one over another, back going to the one before. */
internal class VkPayCheckoutSheet : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vk_pay_checkout_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on every view creation, including after a recreation, so the router points at the
        // live sheet and not a destroyed one.
        VkPayCheckout.router = VkCheckoutRouterImpl(this)
        // After a restore, the child fragment manager brings the earlier screens back itself, so
        // adding the first screen again would stack a duplicate.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.vk_pay_checkout_content, PayMethodsFragment(), PayMethodsFragment.TAG)
                .commitNow()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() {
                val current = childFragmentManager.findFragmentById(R.id.vk_pay_checkout_content) as? BaseCheckoutFragment<*>
                // Example: on the pay methods screen with an empty back stack, if that screen does
                // not handle back, the dialog is dismissed.
                when {
                    current?.onBackPressed() == true -> Unit
                    childFragmentManager.backStackEntryCount > 0 -> childFragmentManager.popBackStack()
                    else -> dismiss()
                }
            }
        }

    override fun onStart() {
        super.onStart()
        // a sheet at the screen's bottom, its whole width (no dialog frame's insets around it)
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onDestroy() {
        CheckoutData.checkoutRepository.destroy()
        super.onDestroy()
    }

    companion object {
        const val TAG = "vk_pay_checkout"
    }
}
