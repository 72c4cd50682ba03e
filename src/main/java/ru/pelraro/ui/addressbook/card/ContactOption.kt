/*
 * Fixed set of contact card options, each pairing a title string resource with an enabled flag.
 * The letters and files options default to false, while the info option must be given its flag.
 */
package ru.pelraro.ui.addressbook.card

import com.my.mail.R

sealed class ContactOption(val titleResId: Int, val enabled: Boolean) {
    class InfoOption(aEnabled: Boolean) : ContactOption(R.string.contact_card_person_option_info, aEnabled) {
    }

    class LettersOption(aEnabled: Boolean = false) : ContactOption(R.string.contact_card_person_option_letters, aEnabled) {
    }

    class FilesOption(aEnabled: Boolean = false) : ContactOption(R.string.contact_card_person_option_files, aEnabled) {
    }
}
