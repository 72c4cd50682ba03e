/*
 * Holds the three texts the biometric prompt shows. Its Builder resolves each text from a string
 * resource through the context as soon as the matching with call is made, and any text never set
 * stays an empty string.
 */
package com.vk.superapp.vkpay.checkout.feature.verification.biometric.core

import android.content.Context
import androidx.annotation.StringRes

/** The texts of the biometric dialog. */
class BiometricDialogPresentation(val title: String, val subtitle: String, val negativeButton: String) {

    class Builder(private val context: Context) {
        private var title = ""
        private var subtitle = ""
        private var negativeButton = ""

        fun withTitle(@StringRes res: Int) = apply { title = context.getString(res) }
        fun withSubtitle(@StringRes res: Int) = apply { subtitle = context.getString(res) }
        fun withNegativeButton(@StringRes res: Int) = apply { negativeButton = context.getString(res) }
        fun build() = BiometricDialogPresentation(title, subtitle, negativeButton)
    }
}
