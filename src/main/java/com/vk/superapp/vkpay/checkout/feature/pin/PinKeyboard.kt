package com.vk.superapp.vkpay.checkout.feature.pin

import android.view.View
import android.widget.TextView
import com.vk.superapp.vkpay.checkout.R

/** The checkout's PIN keyboard in a screen's layout: its digit keys and the delete key. */
internal class PinKeyboard(root: View, presenter: () -> PinContract.Presenter?) {
    private val keys: List<View> = DIGIT_KEYS.mapIndexed { digit, id ->
        root.findViewById<View>(id).apply { setOnClickListener { presenter()?.onKeyPressed(digit) } }
    } + root.findViewById<View>(R.id.vk_pay_checkout_key_delete).apply { setOnClickListener { presenter()?.onDeletePressed() } }
    private val dots: TextView = root.findViewById(R.id.vk_pay_checkout_pin_dots)

    init {
        // eleven keys share a row: no padding, so each one's sign shows whole
        keys.forEach { it.setPadding(0, 0, 0, 0) }
    }

    fun showPinLength(length: Int, symbolsCount: Int) {
        dots.text = "●".repeat(length) + "○".repeat((symbolsCount - length).coerceAtLeast(0))
    }

    fun setEnabled(enabled: Boolean) = keys.forEach { it.isEnabled = enabled }

    private companion object {
        val DIGIT_KEYS = listOf(
            R.id.vk_pay_checkout_key_0, R.id.vk_pay_checkout_key_1, R.id.vk_pay_checkout_key_2, R.id.vk_pay_checkout_key_3,
            R.id.vk_pay_checkout_key_4, R.id.vk_pay_checkout_key_5, R.id.vk_pay_checkout_key_6, R.id.vk_pay_checkout_key_7,
            R.id.vk_pay_checkout_key_8, R.id.vk_pay_checkout_key_9
        )
    }
}
