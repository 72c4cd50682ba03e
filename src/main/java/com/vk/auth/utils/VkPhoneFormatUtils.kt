/*
 * Formats a phone for the first configured locale's country, or else the default locale's, and
 * returns the input unchanged when the platform cannot format it.
 */
package com.vk.auth.utils

import android.content.Context
import android.telephony.PhoneNumberUtils
import java.util.Locale

/** Phone numbers as the sign-in screens show them. */
object VkPhoneFormatUtils {
    fun formatPhone(context: Context, phone: String): String {
        val country = context.resources.configuration.locales[0]?.country?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        return PhoneNumberUtils.formatNumber(phone, country) ?: phone
    }
}
