/*
 * Extends the PIN screen contract for paying from the wallet: the view also shows the amount and
 * toasts, and the presenter hears the biometric and restore buttons.
 */
package com.vk.superapp.vkpay.checkout.feature.verification

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.vk.superapp.vkpay.checkout.feature.pin.PinContract

interface PayVerificationContract {

    interface View : PinContract.View {
        fun showAmount(amount: String)
        fun showToast(@StringRes message: Int)
    }

    interface Presenter : PinContract.Presenter {
        fun onBiometricSelect(fragment: Fragment)
        fun onRestoreClick()
    }
}
