/*
 * Runs the biometric prompt for two flows: paying with a saved token, and enrolling a new one
 * after a PIN has been entered. For payment, startAuthToMakePayment opens a DECRYPTION prompt, and
 * the caller then passes the authenticated result to decryptToken, which reads the stored Base64
 * ciphertext and decrypts it with the unlocked cipher. For enrollment,
 * tryToEnableAuthByFingerprint opens an ENCRYPTION prompt. On success it requests a token from the
 * API using the PIN, encrypts it, stores the ciphertext and IV in tokenStore, and navigates to the
 * success status screen. The two flows share tokenStore and cryptographyManager, so a token
 * written by enrollment is the one later read for payment.
 */
package com.vk.superapp.vkpay.checkout.feature.verification

import android.content.Context
import android.util.Base64
import androidx.biometric.BiometricPrompt.CryptoObject
import androidx.fragment.app.Fragment
import com.vk.core.util.OsUtil
import com.vk.log.L
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.feature.success.Status
import com.vk.superapp.vkpay.checkout.feature.success.states.ButtonAction
import com.vk.superapp.vkpay.checkout.feature.success.states.StatusActionStyle
import com.vk.superapp.vkpay.checkout.feature.success.states.SuccessState
import com.vk.superapp.vkpay.checkout.feature.verification.BiometricContract.Presenter
import com.vk.superapp.vkpay.checkout.feature.verification.BiometricContract.View
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.BiometricPromptProcessor
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.CryptographyManagerImpl
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.TokenStore
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricDialogPresentation
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthMode.DECRYPTION
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthMode.ENCRYPTION
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthenticationResultProvider
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.BiometricResultCallback
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.CryptographyManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The router, config and API default to the VkPayCheckout singletons and the superapp bridge, so
 * callers or tests can pass their own.
 */
internal class BiometricPromptPresenter(
    private val fragment: Fragment,
    internal val view: View,
    private val router: VkCheckoutRouter = VkPayCheckout.router,
    private val config: VkPayCheckoutConfig = VkPayCheckout.config,
    private val api: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout)
) : Presenter<CryptoObject> {

    /**
     * The context is resolved once, at construction, so building the presenter fails with
     * IllegalStateException if the view has no context yet.
     */
    private val context: Context = view.getContext() ?: throw IllegalStateException("Context is null")
    /**
     * The store is created with the current user's id from the config, and both enrollment and
     * payment read and write through this one instance.
     */
    private val tokenStore: TokenStore = TokenStore(context, config.userInfoProvider.userId)
    private val cryptographyManager: CryptographyManager = CryptographyManagerImpl()
    private val biometricProcessor: BiometricProcessor<CryptoObject, AuthenticationResultProvider<CryptoObject>> = BiometricPromptProcessor(context)
    /**
     * Collects the token request subscription that is started inside the enrollment prompt
     * callback.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * DECRYPTION mode makes the prompt hand back a crypto object whose cipher decryptToken then
     * uses to read the saved token.
     */
    override fun startAuthToMakePayment(fragment: Fragment, callback: BiometricResultCallback<CryptoObject, AuthenticationResultProvider<CryptoObject>>) {
        val dialogPresentation = BiometricDialogPresentation.Builder(context)
            .withTitle(R.string.vk_pay_checkout_biometric_pay_dialog_title)
            .withSubtitle(R.string.vk_pay_checkout_biometric_pay_dialog_subtitle)
            .withNegativeButton(R.string.vk_pay_checkout_biometric_pay_dialog_negative_button)
            .build()
        biometricProcessor.startAuth(fragment, callback, dialogPresentation, DECRYPTION)
    }

    /**
     * A null cipher throws right away, before any Single is built, so this failure reaches the
     * caller as an exception and not as an Rx error.
     */
    override fun decryptToken(authenticationResultProvider: AuthenticationResultProvider<CryptoObject>): Single<String> {
        val cipher = authenticationResultProvider.cryptoObject.cipher ?: throw IllegalStateException("Cipher must be not null")
        // In RxJava 3 a Single never emits null, so data is null only on the error path; the
        // callback then throws, and the subscriber gets an error carrying "No saved token found".
        // The NO_WRAP decode mirrors the NO_WRAP encoding used when the token is saved.
        return tokenStore.getEncryptedData()
            .doOnEvent { data, _ -> if (data == null) throw IllegalStateException("No saved token found") }
            .map { encryptedTokenBase64 -> Base64.decode(encryptedTokenBase64, Base64.NO_WRAP) }
            .map { encryptedToken -> cryptographyManager.decryptData(encryptedToken, cipher) }
            .map { rawToken -> String(rawToken) }
    }

    override fun tryToEnableAuthByFingerprint(pin: String, onSaveNotRequired: () -> Unit) {
        val viewContext = view.getContext()
        // Before Marshmallow, or when the view has lost its context, enrollment is skipped and the
        // caller carries on through onSaveNotRequired.
        if (!OsUtil.isAtLeastMarshmallow() || viewContext == null) {

            onSaveNotRequired()

        } else {

            // The first check is whether the device can do fingerprint auth at all. The second is
            // whether a token usable by fingerprint already exists for the current PIN.
            val isFingerprintAuthAvailableBySystem = biometricProcessor.isFingerprintAuthAvailableBySystem(viewContext)
            val isFingerprintAuthAvailableByExistingPin = biometricProcessor.isFingerprintAuthAvailableByExistingPin(viewContext)

            // Only the case "system true, existing false" starts enrollment. For example, system
            // true and existing true, or system false, both fall to else.
            when {
                // Fingerprint auth is available, but no token is saved for it yet
                isFingerprintAuthAvailableBySystem && !isFingerprintAuthAvailableByExistingPin -> {

                    val callback: BiometricResultCallback<CryptoObject, AuthenticationResultProvider<CryptoObject>> =
                        object : BiometricResultCallback<CryptoObject, AuthenticationResultProvider<CryptoObject>> {

                            override fun onAuthenticationSucceeded(resultProvider: AuthenticationResultProvider<CryptoObject>) {
                                super.onAuthenticationSucceeded(resultProvider)
                                val cryptoObject = resultProvider.cryptoObject
                                // The PIN entered by the user is what the API exchanges for the
                                // token that gets stored.
                                val disposable = api.createToken(pin)
                                    // Run the token request on the main thread
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe { view.showLoader() }
                                    .doFinally { view.hideLoader() }
                                    .subscribe({ token ->
                                        val cipher = cryptoObject.cipher
                                        if (cipher != null) {
                                            // The cipher was unlocked by the prompt in ENCRYPTION
                                            // mode, so it can only be used after a successful
                                            // authentication and only inside this callback.
                                            val encryptedToken = cryptographyManager.encryptData(token.token, cipher)
                                            val encryptedTokenBase64 = Base64.encodeToString(encryptedToken, Base64.NO_WRAP)
                                            // The IV produced during encryption is stored next to
                                            // the ciphertext, because the decryption cipher must
                                            // be set up with the same IV to read the token back.
                                            val ivBase64 = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
                                            tokenStore.saveEncryptedData(encryptedTokenBase64, ivBase64)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({ showSuccessState() }, { saveError ->
                                                    VkPayCheckout.logError(saveError)
                                                    // A failed save is only logged; the user still
                                                    // reaches the success screen, just without a stored
                                                    // token.
                                                    showSuccessState()
                                                })
                                        }
                                    }, { error ->
                                        VkPayCheckout.logError(error)
                                        // A failed token request is handled the same way: it is
                                        // logged, and the success screen is still shown.
                                        showSuccessState()
                                    })

                                // Adding the subscription to disposables ties the token request to
                                // this presenter's CompositeDisposable.
                                disposables.add(disposable)
                            }

                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                super.onAuthenticationError(errorCode, errString)
                                // An error or cancellation in the prompt ends enrollment, and the
                                // caller continues as if no save were needed.
                                onSaveNotRequired()
                            }
                        }

                    val dialogPresentation = BiometricDialogPresentation.Builder(context)
                        .withTitle(R.string.vk_pay_checkout_biometric_create_token_dialog_title)
                        .withSubtitle(R.string.vk_pay_checkout_biometric_create_token_dialog_subtitle)
                        .withNegativeButton(R.string.vk_pay_checkout_biometric_create_token_dialog_negative_button)
                        .build()
                    // ENCRYPTION mode gives the callback a cipher that is ready to encrypt, which
                    // onAuthenticationSucceeded uses above.
                    biometricProcessor.startAuth(fragment, callback, dialogPresentation, ENCRYPTION)
                }

                // Otherwise there is nothing to save
                else -> {
                    // Reached when fingerprint auth is unavailable or a token already exists for
                    // this PIN.
                    onSaveNotRequired()
                }
            }
        }
    }

    /**
     * Builds the amount text from the current VkPayCheckout instance's amountToPay and
     * transactionCurrency. If the view no longer has a context, the title and button text fall
     * back to empty strings. The screen is opened through the injected router, while the button's
     * finishPay call goes through VkPayCheckout.router.
     */
    private fun showSuccessState() {
        val transactionAmount = VkPayCheckout.requireInstance().let { amount -> MoneyFormatter.format(amount.amountToPay, amount.transactionCurrency) }
        val title = view.getContext()?.getString(R.string.vk_pay_checkout_success_title).orEmpty()
        val actionButtonText = view.getContext()?.getString(R.string.vk_pay_checkout_transaction_done).orEmpty()
        val buttonAction = ButtonAction(StatusActionStyle.PRIMARY, actionButtonText) {
            VkPayCheckout.router.finishPay()
        }

        router.navigateToStatusFragment(Status(SuccessState(transactionAmount, title), buttonAction))
    }
}
