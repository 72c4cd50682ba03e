/*
 * Builds the Status values for failures. Each one pairs a CustomState, which has the error icon
 * and a title and text read from the given context, with a primary try-again button. The button
 * runs the action passed in.
 */
package com.vk.superapp.vkpay.checkout.feature.success

import android.content.Context
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.feature.success.states.ButtonAction
import com.vk.superapp.vkpay.checkout.feature.success.states.CustomState
import com.vk.superapp.vkpay.checkout.feature.success.states.Icon
import com.vk.superapp.vkpay.checkout.feature.success.states.StatusActionStyle

/** The status screens shown for failures. */
object StatusInstantiateHelper {

    fun getTryAgainButtonAction(context: Context, action: () -> Unit) =
        ButtonAction(StatusActionStyle.PRIMARY, context.getString(R.string.vk_pay_checkout_try_again), action)

    /**
     * The payment system error, with its title and its explaining text.
     */
    fun getErrorSystemStatusError(context: Context, action: () -> Unit) = Status(
        CustomState(Icon(R.drawable.vk_icon_error_outline_56), context.getString(R.string.vk_pay_checkout_error_system),
            context.getString(R.string.vk_pay_checkout_error_system_text)),
        getTryAgainButtonAction(context, action)
    )

    /**
     * Uses the something-went-wrong title with the payment-declined text.
     */
    fun getSomethingWentWrongStatusError(context: Context, action: () -> Unit) = Status(
        CustomState(Icon(R.drawable.vk_icon_error_outline_56), context.getString(R.string.vk_pay_checkout_something_wrong),
            context.getString(R.string.vk_pay_checkout_payment_declined)),
        getTryAgainButtonAction(context, action)
    )
}
