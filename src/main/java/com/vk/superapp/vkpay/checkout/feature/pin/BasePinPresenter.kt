/*
 * Keeps the PIN typed so far in a StringBuilder and sends its length to the view after every
 * change. A key press first clears a pending wrong-PIN state, then adds the digit unless the PIN
 * is already full. Reaching symbolsCount digits calls the subclass's handleFullPinEntered.
 * Subscriptions tied with autoBind are disposed when the view is destroyed.
 */
package com.vk.superapp.vkpay.checkout.feature.pin

import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.config.VkPayCheckoutConfig
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Collects the PIN's digits from the keyboard; a full PIN goes to handleFullPinEntered. */
abstract class BasePinPresenter(
    private val view: PinContract.View,
    private val symbolsCount: Int,
    private val verificationInfo: VkPayCheckoutConfig.VerificationInfo
) : BaseScreenContract.Presenter, PinContract.Presenter {

    protected val pin = StringBuilder()

    open val disposable: CompositeDisposable = CompositeDisposable()

    abstract fun handleFullPinEntered()

    override fun onKeyPressed(digit: Int) {
        // The wrong-PIN flag is cleared before the length check, so the hint goes away even when
        // the PIN is full and the digit is dropped.
        if (verificationInfo.wrongPinState) {
            verificationInfo.wrongPinState = false
            onResetWrongState()
        }
        // Example with symbolsCount 4: the fourth digit calls handleFullPinEntered and a fifth is
        // ignored, until a delete or clearPin shortens the PIN.
        if (pin.length >= symbolsCount) return
        pin.append(digit)
        view.showPinLength(pin.length)
        if (pin.length == symbolsCount) handleFullPinEntered()
    }

    override fun onDeletePressed() {
        // A delete on an empty PIN changes nothing but still sends length 0 to the view.
        if (pin.isNotEmpty()) pin.setLength(pin.length - 1)
        view.showPinLength(pin.length)
    }

    /** The first key after a wrong PIN: the hint of the wrong PIN is taken back. */
    open fun onResetWrongState() {
        view.hideHint()
    }

    fun clearPin() {
        pin.setLength(0)
        view.showPinLength(0)
    }

    override fun onDestroyView() {
        // dispose and not clear, so anything bound with autoBind after this call is disposed at
        // once.
        disposable.dispose()
    }

    fun Disposable.autoBind(): Disposable {
        disposable.add(this)
        return this
    }
}
