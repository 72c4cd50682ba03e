/*
 * Shows the system's strong-biometric prompt bound to an AES cipher and reports the outcome
 * through the caller's callback. startAuth first builds the cipher for the chosen mode, reading
 * the IV from the per-user token store when it decrypts. It then wraps the cipher in a
 * CryptoObject, adapts the prompt's callback to BiometricResultCallback and starts authentication.
 * The two availability checks tell whether strong biometrics work on the device and whether a
 * token is kept to decrypt.
 */
package com.vk.superapp.vkpay.checkout.feature.verification.biometric

import android.content.Context
import android.util.Base64
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.CryptoObject
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricDialogPresentation
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthMode
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthenticationResultProvider
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.BiometricResultCallback
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.CryptographyManager

/** The system's biometric prompt over a cipher of the Keystore key: encrypting a new token, or decrypting the kept one. */
internal class BiometricPromptProcessor(
    context: Context,
    private val cryptographyManager: CryptographyManager = CryptographyManagerImpl()
) : BiometricProcessor<CryptoObject, AuthenticationResultProvider<CryptoObject>> {

    /**
     * Made once, when the processor is built, for the user id that VkPayCheckout's config reports
     * at that moment; later calls read and check that user's entries only.
     */
    private val tokenStore = TokenStore(context, VkPayCheckout.config.userInfoProvider.userId)

    override fun startAuth(
        fragment: Fragment,
        callback: BiometricResultCallback<CryptoObject, AuthenticationResultProvider<CryptoObject>>,
        dialogPresentation: BiometricDialogPresentation,
        mode: AuthMode
    ) {
        // The cipher is made before any dialog appears. A key or IV problem therefore throws out
        // of startAuth itself, and the callback is not called.
        val cipher = when (mode) {
            AuthMode.ENCRYPTION -> cryptographyManager.getInitializedCipherForEncryption(KEY_NAME)
            // The IV kept as a Base64 string is decoded back into the bytes GCM needs. When no IV
            // is kept, IllegalStateException is thrown here.
            AuthMode.DECRYPTION -> cryptographyManager.getInitializedCipherForDecryption(
                KEY_NAME, Base64.decode(tokenStore.getIv() ?: throw IllegalStateException("No saved token found"), Base64.NO_WRAP)
            )
        }
        // The result callbacks run on the main thread of the fragment's context. requireContext
        // throws if the fragment is not attached.
        val prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // A success that carries no crypto object is reported as a failure, so each
                    // success the caller sees holds the unlocked cipher.
                    val cryptoObject = result.cryptoObject ?: return callback.onAuthenticationFailed()
                    callback.onAuthenticationSucceeded(object : AuthenticationResultProvider<CryptoObject> {
                        override val cryptoObject = cryptoObject
                    })
                }

                // Errors pass through unchanged, including a tap on the negative button, which the
                // library reports as an error.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) =
                    callback.onAuthenticationError(errorCode, errString)

                // Called for a biometric that is not recognised; the prompt itself stays open for
                // another try.
                override fun onAuthenticationFailed() = callback.onAuthenticationFailed()
            })
        // Only BIOMETRIC_STRONG is allowed, which crypto-bound authentication needs. Because
        // device credentials are excluded, build requires a non-empty negative button text.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(dialogPresentation.title)
            .setSubtitle(dialogPresentation.subtitle)
            .setNegativeButtonText(dialogPresentation.negativeButton)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        // The cipher is passed in, and on success it comes back in result.cryptoObject, now usable
        // for the key that requires authentication.
        prompt.authenticate(info, CryptoObject(cipher))
    }

    /**
     * Checks the same authenticator class that startAuth asks for, so "available" here means the
     * prompt can run.
     */
    override fun isFingerprintAuthAvailableBySystem(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * The context is unused: the answer is true once a token has been saved for this user, that
     * is, when decryption has something to open.
     */
    override fun isFingerprintAuthAvailableByExistingPin(context: Context): Boolean = tokenStore.hasToken()

    private companion object {
        // One alias serves both modes, so decryption uses the same Keystore key that encrypted the
        // token.
        const val KEY_NAME = "vk_pay_checkout_token_key"
    }
}
