/*
 * Declares the link between a PIN screen and its presenter. The presenter gets digit and delete
 * presses and drives the view's dots, keyboard lock, wrong-PIN and hint messages and attempts
 * count. The view also shows a loader through LoaderView.
 */
package com.vk.superapp.vkpay.checkout.feature.pin

import androidx.annotation.StringRes
import com.vk.superapp.core.ui.mvp.BaseScreenContract
import com.vk.superapp.vkpay.checkout.feature.loader.overlay.LoaderView

/** A screen where a PIN is typed on the checkout's keyboard. */
interface PinContract {

    interface View : BaseScreenContract.View<Presenter>, LoaderView {
        fun showPinLength(length: Int)
        fun lockKeyboard()
        fun unlockKeyboard()
        fun onIncorrectPin()
        fun showHint(@StringRes hint: Int)
        fun hideHint()
        fun showAttemptsLeft(attemptsLeft: Int)
    }

    interface Presenter {
        fun onKeyPressed(digit: Int)
        fun onDeletePressed()
    }
}
