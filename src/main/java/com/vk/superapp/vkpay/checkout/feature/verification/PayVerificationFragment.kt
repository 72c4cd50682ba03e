/*
 * Shows the wallet payment's PIN check. The pay method arrives as a serializable argument, and on
 * attach a PayVerificationPresenter is made from it. The layout's shared PIN keyboard, restore
 * link and biometric button all report to that presenter. The fragment serves as both the PIN view
 * and the biometric view. It hands a BiometricPromptPresenter to the presenter before the base
 * onViewCreated runs. The dots and the presenter share one four-digit PIN length.
 */
package com.vk.superapp.vkpay.checkout.feature.verification

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.vk.superapp.vkpay.VkTouchIdHelper
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderFragment
import com.vk.superapp.vkpay.checkout.feature.pin.PinKeyboard

/** The wallet payment's PIN: typed on the keyboard, or biometrics where the device has them enrolled. */
internal class PayVerificationFragment : LoaderFragment<PayVerificationPresenter<PayVerificationFragment>>(),
    PayVerificationContract.View, BiometricContract.View {

    private lateinit var keyboard: PinKeyboard
    private lateinit var amountView: TextView
    private lateinit var hintView: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment must be made through create: requireArguments throws when there are no
        // arguments.
        val method = requireArguments().getSerializable(WALLET_PAY_METHOD) as WalletPayMethod
        // A new presenter is made on each attach, before any view exists, with the router taken
        // from VkPayCheckout.
        presenter = PayVerificationPresenter(this, PIN_LENGTH, method, router = VkPayCheckout.router)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.vk_pay_checkout_pay_verification, container, false).also {
            // The keyboard gets a lambda, so each key reads the presenter when pressed and does
            // nothing while it is null.
            keyboard = PinKeyboard(it) { presenter }
            amountView = it.findViewById(R.id.vk_pay_checkout_verification_amount)
            hintView = it.findViewById(R.id.vk_pay_checkout_pin_hint)
            it.findViewById<View>(R.id.vk_pay_checkout_verification_restore).setOnClickListener { presenter?.onRestoreClick() }
            it.findViewById<View>(R.id.vk_pay_checkout_verification_biometric).apply {
                // The biometric button is shown only when VkTouchIdHelper reports biometrics,
                // checked again each time the view is created.
                isVisible = VkTouchIdHelper.hasBiometric(requireContext())
                // Passes this fragment so the biometric prompt can be shown on it.
                setOnClickListener { presenter?.onBiometricSelect(this@PayVerificationFragment) }
            }
            // Shows four empty dots, "○○○○", before any key is pressed.
            keyboard.showPinLength(0, PIN_LENGTH)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the base call, so the biometric presenter is already in place when the base
        // onViewCreated runs.
        presenter?.setBiometricPresenter(BiometricPromptPresenter(this, this))
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showAmount(amount: String) {
        amountView.text = amount
    }

    override fun showToast(message: Int) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun showPinLength(length: Int) = keyboard.showPinLength(length, PIN_LENGTH)

    override fun lockKeyboard() = keyboard.setEnabled(false)

    override fun unlockKeyboard() = keyboard.setEnabled(true)

    override fun onIncorrectPin() = showHint(R.string.vk_pay_checkout_wrong_pin)

    override fun showHint(hint: Int) {
        hintView.setText(hint)
        hintView.isVisible = true
    }

    override fun hideHint() {
        hintView.isVisible = false
    }

    override fun showAttemptsLeft(attemptsLeft: Int) {
        // The plural form is picked by the count, and the text replaces whatever hint was showing,
        // such as the wrong-PIN message.
        hintView.text = resources.getQuantityString(R.plurals.vk_pay_checkout_attempts_left, attemptsLeft, attemptsLeft)
        hintView.isVisible = true
    }

    companion object {
        const val TAG = "pay_verification"
        private const val WALLET_PAY_METHOD = "wallet_pay_method"
        /**
         * Passed to the presenter and used for the dots, so the two always agree on four digits.
         */
        private const val PIN_LENGTH = 4

        /**
         * The only way to pass the pay method; onAttach reads it back under WALLET_PAY_METHOD.
         */
        fun create(walletPayMethod: WalletPayMethod) = PayVerificationFragment().apply {
            arguments = Bundle().apply { putSerializable(WALLET_PAY_METHOD, walletPayMethod) }
        }
    }
}
