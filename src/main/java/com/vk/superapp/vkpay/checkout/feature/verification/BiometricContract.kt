/*
 * Links a biometric payment screen with its presenter. The view gives a context, which may be
 * null, and shows a loader. The presenter starts authentication on a fragment, turns an
 * authentication result into a token string through a Single, and after a PIN tries to enable
 * fingerprint sign-in. T is the type carried by the authentication result.
 */
package com.vk.superapp.vkpay.checkout.feature.verification

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderView
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthenticationResultProvider
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.BiometricResultCallback
import io.reactivex.rxjava3.core.Single

/** Paying by biometrics: a payment token kept encrypted under a key that the biometric check unlocks. */
interface BiometricContract {

    interface View : LoaderView {
        fun getContext(): Context?
    }

    interface Presenter<T> {
        fun startAuthToMakePayment(fragment: Fragment, callback: BiometricResultCallback<T, AuthenticationResultProvider<T>>)
        fun decryptToken(authenticationResultProvider: AuthenticationResultProvider<T>): Single<String>
        /**
         * onSaveNotRequired is the callback given for when nothing needs to be saved.
         */
        fun tryToEnableAuthByFingerprint(pin: String, onSaveNotRequired: () -> Unit)
        /**
         * An empty default, so a presenter with nothing to release need not override it.
         */
        fun onDestroyView() {}
    }
}
