/*
 * Turns a contact's gender code into a localized label. Only the exact, case-sensitive keys
 * "female" and "male" match, and any other value, including null, returns null.
 */
package ru.pelraro.ui.addressbook.card

import android.content.Context
import com.my.mail.R

class GenderLabelResolver(private val context: Context) {
    private val genderLabels = mapOf(
            "female" to R.string.contact_card_gender_female,
            "male" to R.string.contact_card_gender_male
    )

    fun getGenderLabel(gender: String?): String? = genderLabels[gender]?.let(context::getString)
}
