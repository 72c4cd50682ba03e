/*
 * Runs the VK Pay wallet payment confirmation step: the user confirms a payment with a PIN or with
 * biometrics, and the presenter sends it through the API call that matches the wallet pay method.
 * Both auth paths go through payInternal into handlePayOperationResponse. That method either shows
 * a status screen for an error, finishes on DONE, or polls TransactionStatusChecker, whose results
 * come to handleCheckTransactionStatusResponse. Wrong-PIN state and attempts left are kept in
 * config.verificationInfo and read back by onResetWrongState. Biometric features stay inactive
 * until setBiometricPresenter is called. Every Rx subscription is passed to autoBind.
 */
package com.vk.superapp.vkpay.checkout.feature.verification

import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.CryptoObject
import androidx.fragment.app.Fragment
import com.vk.stat.scheme.SchemeStat.TypeVkPayCheckoutItem.EventType
import com.vk.superapp.api.dto.checkout.model.VkFullCardData
import com.vk.superapp.api.dto.checkout.model.VkPayWalletAuthMethod
import com.vk.superapp.api.dto.checkout.model.VkPayWalletBiometricAuth
import com.vk.superapp.api.dto.checkout.model.VkPayWalletPinAuth
import com.vk.superapp.api.dto.checkout.model.VkPayWithBoundCard
import com.vk.superapp.api.dto.checkout.model.VkPayWithNewCard
import com.vk.superapp.api.dto.checkout.response.TransactionStatusResponse
import com.vk.superapp.api.dto.checkout.response.VkCheckoutResponseStatus
import com.vk.superapp.api.dto.checkout.response.VkCheckoutTransactionStatus
import com.vk.superapp.api.dto.checkout.response.pay.PayOperationResponse
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.core.utils.MoneyFormatter
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.JustWallet
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.NewCard
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WalletPayMethod
import com.vk.superapp.vkpay.checkout.feature.confirmation.vkpay.methods.WithCard
import com.vk.superapp.vkpay.checkout.feature.loader.standalone.TransactionStatusChecker
import com.vk.superapp.vkpay.checkout.feature.pin.BasePinPresenter
import com.vk.superapp.vkpay.checkout.feature.pin.PinContract
import com.vk.superapp.vkpay.checkout.feature.success.Status
import com.vk.superapp.vkpay.checkout.feature.success.StatusInstantiateHelper
import com.vk.superapp.vkpay.checkout.feature.success.states.ButtonAction
import com.vk.superapp.vkpay.checkout.feature.success.states.CustomState
import com.vk.superapp.vkpay.checkout.feature.success.states.ErrorState
import com.vk.superapp.vkpay.checkout.feature.success.states.Icon
import com.vk.superapp.vkpay.checkout.feature.success.states.StatusActionStyle
import com.vk.superapp.vkpay.checkout.feature.success.states.SuccessState
import com.vk.superapp.vkpay.checkout.feature.threedspayment.models.PaymentData3DS
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.AuthenticationResultProvider
import com.vk.superapp.vkpay.checkout.feature.verification.biometric.core.BiometricProcessor.BiometricResultCallback
import com.vk.superapp.vkpay.checkout.util.Enrolled3DSResolver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * T must implement both BiometricContract.View and PayVerificationContract.View, and the
 * constructor also casts view to PinContract.View for the base class, so a view lacking that
 * interface fails with ClassCastException at construction.
 */
internal class PayVerificationPresenter<T>(
    private val view: T,
    symbolsCount: Int,
    private val walletPayMethod: WalletPayMethod,
    private val api: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout),
    private val config: VkPayCheckoutConfig = VkPayCheckout.config,
    private val router: VkCheckoutRouter
) : BasePinPresenter(
    view as PinContract.View,
    symbolsCount,
    config.verificationInfo
), PayVerificationContract.Presenter where T : BiometricContract.View, T : PayVerificationContract.View {

    /**
     * Overrides the base class's container for subscriptions.
     */
    override val disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Resolved once at construction, so a checkout instance must already exist when the presenter
     * is created.
     */
    private val checkout = VkPayCheckout.requireInstance()

    /**
     * Stays null until setBiometricPresenter is called. While it is null, onBiometricSelect does
     * nothing and a successful payment goes straight to the success screen.
     */
    private var biometricPresenter: BiometricContract.Presenter<BiometricPrompt.CryptoObject>? =
        null

    override fun onViewCreated() {
        view.showAmount(MoneyFormatter.format(checkout.amountToPay, checkout.transactionCurrency))
    }

    /**
     * The keyboard stays locked until a wrong-PIN response or a final transaction status unlocks
     * it. Request errors go to handleCheckTransactionStatusFailed, which clears the PIN and shows
     * the generic error screen.
     */
    override fun handleFullPinEntered() {
        view.lockKeyboard()
        view.showLoader()

        payInternal(VkPayWalletPinAuth(pin.toString()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::handlePayOperationResponse, this::handleCheckTransactionStatusFailed)
            .autoBind()
    }

    override fun onResetWrongState() {
        super.onResetWrongState()
        // A null count means no wrong-PIN response has reported attempts, so the hint is hidden.
        // Otherwise the count stored by the last ERR_WRONG_PIN response is shown.
        val attemptsLeft = config.verificationInfo.attemptsLeft ?: run {
            view.hideHint()
            return
        }
        view.showAttemptsLeft(attemptsLeft)
    }

    override fun onBiometricSelect(fragment: Fragment) {
        // After a successful biometric prompt, the biometric presenter decrypts the stored token.
        // The token then pays through handleBiometricToken, and decryption errors end in a toast.
        val authCallback = object : BiometricResultCallback<CryptoObject, AuthenticationResultProvider<CryptoObject>> {
            override fun onAuthenticationSucceeded(resultProvider: AuthenticationResultProvider<CryptoObject>) {
                super.onAuthenticationSucceeded(resultProvider)
                biometricPresenter?.decryptToken(resultProvider)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    this@PayVerificationPresenter::handleBiometricToken,
                    this@PayVerificationPresenter::handleEncodeTokenFailed
                )?.autoBind()
            }
        }

        // Safe-call: with no biometric presenter set, selecting biometrics starts no prompt.
        biometricPresenter?.startAuthToMakePayment(fragment = fragment, callback = authCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        biometricPresenter?.onDestroyView()
    }

    override fun onRestoreClick() {
        VkPayCheckout.requireInstance().analytics.track(EventType.ACCESS_RESTORE)
        router.navigateToRestore()
    }

    /**
     * Wraps the same auth method, either a PIN or a biometric token, into the request for the
     * current pay method. JustWallet sends it alone, WithCard adds the charge amount and bind id,
     * and NewCard adds the charge amount and full card data.
     */
    private fun payInternal(method: VkPayWalletAuthMethod) =
        when (walletPayMethod) {
            is JustWallet -> api.payByWallet(method)
            is WithCard -> api.payByWalletWithCard(VkPayWithBoundCard(method, walletPayMethod.chargeAmount, walletPayMethod.bindId))
            is NewCard -> with(walletPayMethod) {
                api.payByWalletWithNewCard(
                    data = VkPayWithNewCard(
                        authMethod = method,
                        chargeAmount = chargeAmount,
                        cardData = with(cardData) {
                            // Maps the entered card fields to the API model: cvc becomes cvv, the
                            // expiry date is sent in its string form, and the card number becomes
                            // pan.
                            VkFullCardData(
                                cvv = cvc.value,
                                exp = expireDate.toString(),
                                pan = number.value
                            )
                        }
                    )
                )
            }
        }.doOnSuccess(this::trackPaymentConfirmation)

    private fun handleBiometricToken(token: String) {
        view.showLoader()
        // Unlike the PIN path, a failed biometric payment request shows only a toast. It does not
        // clear the PIN or open an error screen.
        payInternal(VkPayWalletBiometricAuth(token)).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                handlePayOperationResponse(it)
            },
            this::handleEncodeTokenFailed
        ).autoBind()
    }

    private fun handleCheckTransactionStatusResponse(response: TransactionStatusResponse, paymentData: PaymentData3DS) {
        // A PROCESSING status leaves the loader and the locked keyboard untouched, so nothing
        // changes on screen for that result.
        if (response.transactionStatus == VkCheckoutTransactionStatus.PROCESSING) {
            return
        }

        view.hideLoader()
        view.unlockKeyboard()

        when (response.transactionStatus) {
            VkCheckoutTransactionStatus.DONE -> handleSuccessPay()
            // A 3-D Secure enrolment is passed to the resolver with handlePayOperationResponse as
            // its callback, so whatever result it later delivers goes through the same response
            // handling.
            VkCheckoutTransactionStatus.ENROLLED_3DS -> Enrolled3DSResolver.handleEnrolled3DS(
                checkTransactionStatusData = response,
                paymentData = paymentData,
                callbackSender = this::handlePayOperationResponse
            )
            VkCheckoutTransactionStatus.FAILED -> {
                clearPin()
                showSomethingWentWrong()
            }
            else -> Unit
        }
    }

    /**
     * Shared by failed payment requests and failed status polling: it logs the error, clears the
     * PIN and shows the generic error screen.
     */
    private fun handleCheckTransactionStatusFailed(throwable: Throwable) {
        VkPayCheckout.logError(throwable)
        view.hideLoader()
        clearPin()
        showSomethingWentWrong()
    }

    private fun handleEncodeTokenFailed(throwable: Throwable) {
        view.hideLoader()
        VkPayCheckout.logError(throwable)

        view.showToast(R.string.vk_pay_checkout_something_wrong)
    }

    private fun handlePayOperationResponse(response: PayOperationResponse) {
        // For any unsuccessful response, the loader is hidden and the PIN cleared before the
        // status picks a screen.
        if (!response.isSuccess) {
            view.hideLoader()
            clearPin()

            when (response.status) {
                VkCheckoutResponseStatus.ERR_PWD_BANNED,
                VkCheckoutResponseStatus.ERR_PAYER_PWD_BANNED -> {
                    // The response is attached to the analytics holder only while ACCESS_BLOCKED
                    // is tracked, then reset to null so later events do not carry it.
                    with(VkPayCheckout.requireInstance().analytics) {
                        analyticsHolder.resultProvider = response
                        track(EventType.ACCESS_BLOCKED)
                        analyticsHolder.resultProvider = null
                    }

                    val title = getStringOrEmpty(R.string.vk_pay_checkout_vkpay_access_denied)
                    val text = getStringOrEmpty(R.string.vk_pay_checkout_restore_access_to_make_payment)

                    val customState = CustomState(
                        icon = Icon(
                            icon = R.drawable.vk_icon_do_not_disturb_outline_56,
                            tint = R.attr.vk_icon_secondary
                        ),
                        title = title,
                        text = text
                    )

                    // The restore button has an empty action, so the status screen shows it with
                    // no handler of its own.
                    val action = ButtonAction(
                        style = StatusActionStyle.TERTIARY,
                        title = getStringOrEmpty(R.string.vk_pay_checkout_restore)
                    ) {}

                    router.navigateToStatusFragment(Status(customState, action)) {}
                }
                // Sets the wrong-PIN flag and stores the server's attempts count, which
                // onResetWrongState later shows or, when null, replaces by hiding the hint.
                VkCheckoutResponseStatus.ERR_WRONG_PIN -> {
                    val attemptsLeft = response.attemptsLeft
                    config.verificationInfo.wrongPinState = true
                    clearPin()

                    view.hideLoader()
                    view.unlockKeyboard()
                    view.onIncorrectPin()

                    config.verificationInfo.attemptsLeft = attemptsLeft
                }
                VkCheckoutResponseStatus.ERR_NO_MONEY -> {
                    // When the view has no context, no status screen is opened for this error. The
                    // same holds for the limit and system errors below.
                    view.getContext()?.let {
                        val title = getStringOrEmpty(R.string.vk_pay_checkout_loader_insufficient_money_title)
                        val text = getStringOrEmpty(R.string.vk_pay_checkout_unable_to_replenish_balance)

                        val customState = CustomState(
                            icon = Icon(R.drawable.vk_icon_error_outline_56),
                            title = title,
                            text = text
                        )

                        val action = StatusInstantiateHelper.getTryAgainButtonAction(it) {}

                        router.navigateToStatusFragment(Status(customState, action))
                    }
                }
                VkCheckoutResponseStatus.ERR_LIMIT_PAYER -> {
                    view.getContext()?.let {
                        val title = getStringOrEmpty(R.string.vk_pay_checkout_exceeded_limit_payer)

                        val state = ErrorState(title)
                        val action = StatusInstantiateHelper.getTryAgainButtonAction(it) {}

                        router.navigateToStatusFragment(Status(state, action))
                    }
                }
                VkCheckoutResponseStatus.ERR_SYSTEM -> {
                    view.getContext()?.let {
                        router.navigateToStatusFragment(StatusInstantiateHelper.getErrorSystemStatusError(it) {})
                    }
                }
                else -> showSomethingWentWrong()
            }

            return
        }

        // A successful response that is already DONE finishes at once. Any other status starts
        // polling by transaction id and method, and the same values are kept for a possible 3-D
        // Secure step.
        if (response.transactionStatus == VkCheckoutTransactionStatus.DONE) {
            view.hideLoader()
            handleSuccessPay()
        } else {
            val paymentData = PaymentData3DS(
                transactionId = response.transactionId,
                method = response.method
            )
            view.showLoader()
            TransactionStatusChecker.startCheckingTransactionStatus(
                method = paymentData.method,
                transactionId = paymentData.transactionId
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { handleCheckTransactionStatusResponse(it, paymentData) },
                    this@PayVerificationPresenter::handleCheckTransactionStatusFailed
                )
                .autoBind()
        }
    }

    private fun showSomethingWentWrong() {
        view.getContext()?.let {
            router.navigateToStatusFragment(StatusInstantiateHelper.getSomethingWentWrongStatusError(it) {})
        }
    }

    private fun showSuccessState() {
        val title = MoneyFormatter.format(checkout.amountToPay, checkout.transactionCurrency)
        // Both strings fall back to empty text when the view has no context, so the screen still
        // opens.
        val message = view.getContext()?.getString(R.string.vk_pay_checkout_success_title).orEmpty()

        val state = SuccessState(title, message)
        val action = ButtonAction(StatusActionStyle.PRIMARY, view.getContext()?.getString(R.string.vk_pay_checkout_transaction_done).orEmpty()) {}

        router.navigateToStatusFragment(Status(state, action))
    }

    /**
     * Only successful pay responses are counted as a payment confirmation.
     */
    private fun trackPaymentConfirmation(response: PayOperationResponse) {
        if (response.isSuccess) {
            with(VkPayCheckout.requireInstance().analytics) {
                track(EventType.PAYMENT_CONFIRMATION)
            }
        }
    }

    // Offers enabling fingerprint auth first when a biometric presenter is set
    private fun handleSuccessPay() {
        // The success screen is passed as a callback so the fingerprint-enabling flow can show it
        // when done. The current PIN is handed over for that flow.
        val showSuccessStatus: () -> Unit = { showSuccessState() }

        // The elvis branch runs when no biometric presenter is set, so the success screen is shown
        // directly.
        biometricPresenter?.tryToEnableAuthByFingerprint(pin.toString(), showSuccessStatus) ?: showSuccessStatus()
    }

    fun setBiometricPresenter(presenter: BiometricContract.Presenter<BiometricPrompt.CryptoObject>) {
        this.biometricPresenter = presenter
    }

    /**
     * Returns an empty string when the view has no context instead of failing.
     */
    private fun getStringOrEmpty(stringRes: Int): String = view.getContext()?.getString(stringRes).orEmpty()
}
