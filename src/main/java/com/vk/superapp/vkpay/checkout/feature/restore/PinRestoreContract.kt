/*
 * Extends the PIN screen contract for restoring the PIN. The view steps from requesting a code, to
 * entering it with a resend timer, to creating and confirming a new PIN. The presenter also hears
 * the restore button and code edits.
 */
package com.vk.superapp.vkpay.checkout.feature.restore

import androidx.annotation.StringRes
import com.vk.superapp.vkpay.checkout.feature.pin.PinContract

internal interface PinRestoreContract {

    interface View : PinContract.View {
        fun showCodeRestore(interval: String)
        fun showCodeInput()
        fun showTime(time: String)
        fun showResendCode()
        fun showPinInput()
        fun showCreatePin()
        fun confirmPinEntered()
        fun showError(@StringRes error: Int)
        fun showSuccess()
    }

    interface Presenter : PinContract.Presenter {
        fun onPinRestoreClick()
        fun onCodeTextChanged(code: String)
    }
}
