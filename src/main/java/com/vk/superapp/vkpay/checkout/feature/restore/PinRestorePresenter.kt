/*
 * Restores a forgotten checkout PIN in three steps. Tapping restore starts a countdown and
 * requests a code, and the response supplies forgotId. A full-length code typed by the user is
 * then checked against that forgotId. After that the new PIN is entered twice and sent with the
 * code and forgotId. The steps share forgotId, restoreCode and pinState, so they must run in
 * order: code checks and PIN setting do nothing until the forgot request has succeeded. All
 * subscriptions go into one composite that is disposed with the view.
 */
package com.vk.superapp.vkpay.checkout.feature.restore

import com.vk.log.L
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.checkout.response.pin.PinCheckCodeResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinForgotResponse
import com.vk.superapp.api.dto.checkout.response.pin.PinSetResponse
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.VkPayCheckout
import com.vk.superapp.vkpay.checkout.analytics.SuperappVkPayCheckoutAnalytics
import com.vk.superapp.vkpay.checkout.api.CheckoutApi
import com.vk.superapp.vkpay.checkout.api.CheckoutApiImpl
import com.vk.superapp.vkpay.checkout.bottomsheet.VkCheckoutRouter
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import com.vk.superapp.vkpay.checkout.core.utils.TimeFormatter
import com.vk.superapp.vkpay.checkout.data.CheckoutData
import com.vk.superapp.vkpay.checkout.feature.pin.BasePinPresenter
import com.vk.superapp.vkpay.checkout.feature.pin.PinConfirmState
import com.vk.superapp.vkpay.checkout.feature.pin.PinCreateState
import com.vk.superapp.vkpay.checkout.feature.pin.PinSetState
import com.vk.superapp.vkpay.checkout.feature.verification.PayVerificationFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PinRestorePresenter(
    private val view: PinRestoreContract.View,
    symbolsCount: Int,
    private val resetPinIntervalSec: Int = CheckoutData.checkoutRepository.resetPinIntervalSec,
    private val api: CheckoutApi = CheckoutApiImpl(superappApi.vkpayCheckout),
    config: VkPayCheckoutConfig = VkPayCheckout.config,
    private val router: VkCheckoutRouter,
    private val analytics: SuperappVkPayCheckoutAnalytics = VkPayCheckout.requireInstance().analytics
) : BasePinPresenter(view, symbolsCount, config.verificationInfo), PinRestoreContract.Presenter {

    /**
     * Counts down from resetPinIntervalSec, and each emitted tick is shown as the remaining time.
     */
    private val timer = PinRestoreTimer(resetPinIntervalSec)
    private val disposables = CompositeDisposable()
    /**
     * This is tracked apart from the other requests so that a failed forgot request can cancel
     * only the countdown.
     */
    private var resendDisposable: Disposable? = null

    /**
     * This is set only from a successful forgot response. While it is null, code checks and PIN
     * setting are skipped without any message.
     */
    private var forgotId: String? = null
    /**
     * This holds the last full-length code typed, even one the server rejects, and is later passed
     * to setPin.
     */
    private var restoreCode: String? = null

    /**
     * Starts in create mode and switches to PinConfirmState, which holds the first entry, after
     * the first full PIN.
     */
    private var pinState: PinSetState = PinCreateState

    override fun onCreate() {
        super.onCreate()
    }

    override fun onViewCreated() {
        // Shows the whole interval before the timer has emitted anything.
        view.showCodeRestore(TimeFormatter.format(resetPinIntervalSec))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A disposed CompositeDisposable disposes anything added to it later, so requests started
        // after this point never run.
        disposables.dispose()
    }

    override fun onPinRestoreClick() {
        // The countdown starts before the request is sent, so it runs whatever the response turns
        // out to be.
        startTimer()

        view.showCodeInput()
        disposables.add(
            api.forgotPin()
                .observeOn(mainThread())
                .subscribe(
                    ::handlePinForgotResponse,
                    ::handlePinForgotFailed
                )
        )
    }

    private fun startTimer() {
        val d = timer.start()
            .subscribeOn(Schedulers.computation())
            .observeOn(mainThread())
            .doOnComplete {
                // Runs once the countdown ends, which lets the user ask for a new code.
                view.showResendCode()
            }
            .subscribe(
                { time -> view.showTime(time) },
                L::e
            )
        resendDisposable = d
        disposables.add(d)
    }

    override fun onBackPressed(): Boolean {
        // In the confirm step, back returns to creating the PIN and the method returns false. In
        // every other state it returns true.
        if (pinState is PinConfirmState) {
            pinState = PinCreateState
            clearPin()
            view.showCreatePin()
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun handleFullPinEntered() {
        when (val state = pinState) {
            is PinCreateState -> {
                // The first entry is kept as a string and the buffer is cleared so the PIN can be
                // entered again.
                pinState = PinConfirmState(pin.toString())
                view.confirmPinEntered()
                clearPin()
            }

            is PinConfirmState -> {
                val confirmed = pin.toString() == state.pin
                if (confirmed) {
                    // If restoreCode or forgotId is null, nothing happens: no request is sent and
                    // no hint is shown.
                    restoreCode?.let { setPinCode ->
                        forgotId?.let { forgotId ->
                            disposables.add(
                                api.setPin(setPinCode, pin.toString(), forgotId)
                                    .doOnSubscribe { view.showLoader() }
                                    .observeOn(mainThread())
                                    .doOnEvent { _, _ -> view.hideLoader() }
                                    .subscribe(
                                        ::handleSetNewPinResponse,
                                        ::handleSetNewPinFailed
                                    )
                            )
                        }
                    }
                } else {
                    clearPin()
                    clearPin()
                    view.showHint(R.string.vk_pay_checkout_pin_are_not_equals)
                }
            }
        }
    }

    override fun onCodeTextChanged(code: String) {
        // With CODE_LENGTH 4, "123" is ignored and "1234" starts a check.
        if (code.length != CODE_LENGTH) {
            return
        }

        restoreCode = code

        // Without a forgotId the code is stored but not checked, so it must be typed again once
        // forgotId arrives.
        forgotId?.let { forgotId ->
            view.showLoader()
            disposables.add(
                api.checkPinCode(code, forgotId)
                    .observeOn(mainThread())
                    .subscribe(
                        ::handleCheckCodeResponse,
                        ::handleCheckCodeFailed
                    )
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun release() {
        super.release()
    }

    private fun handleCheckCodeResponse(response: PinCheckCodeResponse) {
        view.hideLoader()
        if (response.isSuccess) {
            // Only a successful check moves to PIN entry. A wrong code leaves the code screen in
            // place with an error.
            view.showPinInput()
        } else {
            view.showError(R.string.vk_pay_checkout_wrong_code)
        }
    }

    private fun handlePinForgotResponse(response: PinForgotResponse) {
        // The response is attached only while this one event is tracked, then cleared so later
        // events don't carry it.
        analytics.analyticsHolder.resultProvider = response
        analytics.track(SchemeStat.TypeVkPayCheckoutItem.EventType.SMS_SEND)
        analytics.analyticsHolder.resultProvider = null
        if (response.isSuccess) {
            forgotId = response.forgotId
        } else {
            view.showError(R.string.vk_common_network_error)
        }
    }

    private fun handleSetNewPinResponse(response: PinSetResponse) {
        analytics.analyticsHolder.resultProvider = response
        analytics.track(SchemeStat.TypeVkPayCheckoutItem.EventType.NEW_PIN)
        analytics.analyticsHolder.resultProvider = null
        if (response.isSuccess) {
            view.showSuccess()
            // Pops the back stack to the verification screen.
            router.popToTag(PayVerificationFragment.TAG)
        } else {
            // Only the buffer is cleared. pinState stays in the confirm step with the first PIN,
            // so the next entry is compared against it.
            clearPin()
            view.showHint(R.string.vk_pay_checkout_something_wrong)
        }
    }

    private fun handleCheckCodeFailed(e: Throwable) {
        view.hideLoader()
        view.showError(R.string.vk_common_network_error)
        VkPayCheckout.logError(e)
    }

    private fun handlePinForgotFailed(e: Throwable) {
        view.showError(R.string.vk_common_network_error)
        // Stop the resend timer so the user can request the code again right away
        resendDisposable?.let { disposable ->
            disposables.remove(disposable)
        }
        resendDisposable = null
        // The resend option appears at once instead of waiting for the countdown.
        view.showResendCode()
        VkPayCheckout.logError(e)
    }

    private fun handleSetNewPinFailed(e: Throwable) {
        // The loader has already been hidden by doOnEvent. The PIN buffer and pinState are left as
        // they were.
        view.showError(R.string.vk_common_network_error)
        VkPayCheckout.logError(e)
    }

    companion object {
        const val PIN_LENGTH = 4
        const val CODE_LENGTH = 4
    }
}
