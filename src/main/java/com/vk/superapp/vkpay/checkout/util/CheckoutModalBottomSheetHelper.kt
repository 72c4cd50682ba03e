/*
 * Returns a plain ModalBottomSheet builder for the given context, adding no settings.
 */
package com.vk.superapp.vkpay.checkout.util

import android.content.Context
import com.vk.core.ui.bottomsheet.ModalBottomSheet

/** The checkout's modal sheets. */
internal object CheckoutModalBottomSheetHelper {
    fun getDecoratedBottomSheetBuilder(context: Context) = ModalBottomSheet.Builder(context)
}
