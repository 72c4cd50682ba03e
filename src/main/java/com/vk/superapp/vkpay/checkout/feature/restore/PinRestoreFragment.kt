/*
 * Shows the PIN restore flow, with PinRestorePresenter driving it. The fragment makes the
 * presenter on attach, then binds the layout's keyboard, title, hint, timer, code field and PIN
 * group when the view is created. It passes the send-code button and every edit of the code field
 * to the presenter. The presenter calls the show methods, which only change texts and visibility,
 * so the screen moves from sending a code, to typing it under a countdown, to creating and
 * confirming a new PIN.
 */
package com.vk.superapp.vkpay.checkout.feature.restore

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderFragment
import com.vk.superapp.vkpay.checkout.feature.pin.PinKeyboard

/** Restores access to the wallet: a code sent by SMS, then a new PIN typed twice. */
internal class PinRestoreFragment : LoaderFragment<PinRestorePresenter>(), PinRestoreContract.View {

    private lateinit var keyboard: PinKeyboard
    private lateinit var titleView: TextView
    private lateinit var hintView: TextView
    private lateinit var restoreButton: TextView
    private lateinit var timerView: TextView
    private lateinit var codeView: EditText
    private lateinit var pinGroup: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new presenter is made on each attach, before any view exists, with the router taken
        // from VkPayCheckout.
        presenter = PinRestorePresenter(this, PinRestorePresenter.PIN_LENGTH, router = VkPayCheckout.router)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call comes first, but its returned view is not used; this layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.vk_pay_checkout_pin_restore, container, false).also {
            // The keyboard gets a lambda, not the presenter itself, so each key reads the
            // presenter when pressed and does nothing while it is null.
            keyboard = PinKeyboard(it) { presenter }
            titleView = it.findViewById(R.id.vk_pay_checkout_restore_title)
            hintView = it.findViewById(R.id.vk_pay_checkout_pin_hint)
            timerView = it.findViewById(R.id.vk_pay_checkout_restore_timer)
            pinGroup = it.findViewById(R.id.vk_pay_checkout_restore_pin_group)
            restoreButton = it.findViewById<TextView>(R.id.vk_pay_checkout_restore_send_code).apply {
                setOnClickListener { presenter?.onPinRestoreClick() }
            }
            codeView = it.findViewById<EditText>(R.id.vk_pay_checkout_restore_code).apply {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                    // Called after every edit, including text set from code, so the presenter
                    // always gets the field's whole current text.
                    override fun afterTextChanged(s: Editable) {
                        presenter?.onCodeTextChanged(s.toString())
                    }
                })
            }
        }
    }

    /**
     * Returns true only when a presenter exists and its onBackPressed returned false; a null
     * presenter gives false.
     */
    override fun onBackPressed(): Boolean = presenter?.onBackPressed() == false

    /**
     * The code-request step: the interval is formatted into the title, and the code field and PIN
     * group are hidden, while the restore button keeps its state.
     */
    override fun showCodeRestore(interval: String) {
        titleView.text = getString(R.string.vk_pay_checkout_restore_code_info, interval)
        codeView.isVisible = false
        pinGroup.isVisible = false
    }

    /**
     * After a code is sent, the send button gives way to the timer and the code field.
     */
    override fun showCodeInput() {
        restoreButton.isVisible = false
        timerView.isVisible = true
        codeView.isVisible = true
    }

    override fun showTime(time: String) {
        timerView.text = getString(R.string.vk_pay_checkout_restore_resend_in, time)
    }

    /**
     * When the countdown ends, the timer is hidden and the button comes back with the resend
     * label.
     */
    override fun showResendCode() {
        timerView.isVisible = false
        restoreButton.setText(R.string.vk_pay_checkout_restore_resend)
        restoreButton.isVisible = true
    }

    /**
     * Moves to the new-PIN step: any hint is cleared, every code-step view is hidden, and the PIN
     * group is shown under the create-PIN title.
     */
    override fun showPinInput() {
        hideHint()
        codeView.isVisible = false
        restoreButton.isVisible = false
        timerView.isVisible = false
        pinGroup.isVisible = true
        showCreatePin()
    }

    override fun showCreatePin() {
        titleView.setText(R.string.vk_pay_checkout_create_pin)
    }

    override fun confirmPinEntered() {
        titleView.setText(R.string.vk_pay_checkout_confirm_pin)
    }

    /**
     * Errors use the same hint view as a wrong PIN and stay shown until hideHint or another hint
     * replaces them.
     */
    override fun showError(error: Int) {
        showHint(error)
    }

    override fun showSuccess() {
        Toast.makeText(requireContext(), R.string.vk_pay_checkout_pin_changed, Toast.LENGTH_SHORT).show()
    }

    /**
     * Example: two digits typed with PIN_LENGTH 4 show "●●○○".
     */
    override fun showPinLength(length: Int) = keyboard.showPinLength(length, PinRestorePresenter.PIN_LENGTH)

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

    /**
     * This screen shows no attempts count, so the call is ignored.
     */
    override fun showAttemptsLeft(attemptsLeft: Int) = Unit

    companion object {
        const val TAG = "pin_restore"
    }
}
