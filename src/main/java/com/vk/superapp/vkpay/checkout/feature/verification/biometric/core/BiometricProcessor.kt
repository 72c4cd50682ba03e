/*
 * Declares the checkout's biometric step: startAuth runs the check in the given mode and reports
 * through the callback, whose three hooks do nothing unless overridden. The two availability
 * checks let callers decide beforehand whether to offer the step. T is the unlocked crypto type,
 * and R carries it on success.
 */
package com.vk.superapp.vkpay.checkout.feature.verification.biometric.core

import android.content.Context
import androidx.fragment.app.Fragment

/** Runs the device's biometric check, unlocking a key for encryption or decryption. */
interface BiometricProcessor<T, R : BiometricProcessor.AuthenticationResultProvider<T>> {

    enum class AuthMode { ENCRYPTION, DECRYPTION }

    interface AuthenticationResultProvider<T> {
        val cryptoObject: T
    }

    interface BiometricResultCallback<T, R : AuthenticationResultProvider<T>> {
        fun onAuthenticationSucceeded(resultProvider: R) {}
        fun onAuthenticationError(errorCode: Int, errString: CharSequence) {}
        fun onAuthenticationFailed() {}
    }

    fun startAuth(fragment: Fragment, callback: BiometricResultCallback<T, R>, dialogPresentation: BiometricDialogPresentation, mode: AuthMode)
    fun isFingerprintAuthAvailableBySystem(context: Context): Boolean
    fun isFingerprintAuthAvailableByExistingPin(context: Context): Boolean
}
