/*
 * Navigates inside the sheet's child fragment manager. Each navigateTo call opens its screen
 * through open, which adds it over the hidden current one and records a back-stack entry named by
 * the screen's tag. popBackStack and popToTag undo those entries, and finishPay dismisses the
 * whole sheet.
 */
package com.vk.superapp.vkpay.checkout.bottomsheet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.superapp.api.dto.checkout.model.VkCheckoutPayMethod
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.loader.standalone.StandaloneLoaderFragment
import com.vk.superapp.vkpay.checkout.feature.restore.PinRestoreFragment
import com.vk.superapp.vkpay.checkout.feature.success.Status
import com.vk.superapp.vkpay.checkout.feature.success.StatusFragment
import com.vk.superapp.vkpay.checkout.feature.verification.PayVerificationFragment

/** Shows the checkout's screens in its window, one over another, each on the back stack under its tag. */
internal class VkCheckoutRouterImpl(private val sheet: VkPayCheckoutSheet) : VkCheckoutRouter {

    /**
     * Read at each call, so the router uses the manager of the sheet it was made for.
     */
    private val fragments: FragmentManager
        get() = sheet.childFragmentManager

    /** Puts the screen over the current one, which stays as it is (hidden) until the new one is popped. */
    fun open(fragment: Fragment, tag: String) {
        val transaction = fragments.beginTransaction()
        // Hiding rather than replacing keeps the lower screen's state, and popping this
        // transaction shows that screen again.
        fragments.findFragmentById(R.id.vk_pay_checkout_content)?.let { transaction.hide(it) }
        transaction.add(R.id.vk_pay_checkout_content, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun popBackStack() {
        fragments.popBackStack()
    }

    override fun popToTag(tag: String) {
        // Flag 0 leaves the tagged entry on the stack: only the screens above it are popped, so
        // that screen becomes current. With several entries under one tag, the topmost one is the
        // target.
        fragments.popBackStack(tag, 0)
    }

    override fun navigateToStandaloneLoader(payStatus: VkCheckoutPayMethod?, transactionId: String, analyticsScreen: String) {
        open(StandaloneLoaderFragment.create(payStatus, transactionId, analyticsScreen), StandaloneLoaderFragment.TAG)
    }

    override fun navigateToPinFragment(walletPayMethod: WalletPayMethod) {
        open(PayVerificationFragment.create(walletPayMethod), PayVerificationFragment.TAG)
    }

    override fun navigateToRestore() {
        open(PinRestoreFragment(), PinRestoreFragment.TAG)
    }

    override fun navigateToStatusFragment(status: Status, onClose: () -> Unit) {
        open(StatusFragment.create(status, onClose), StatusFragment.TAG)
    }

    override fun finishPay() {
        sheet.dismiss()
    }
}
