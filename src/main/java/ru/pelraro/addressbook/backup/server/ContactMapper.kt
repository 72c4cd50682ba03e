/*
 * Converts an address book Contact into the network DTOs that ContactJsonEncoder serializes. Empty
 * text becomes null, so the encoder leaves those keys out. Phone and email types are folded into
 * the smaller DTO enums through exhaustive when expressions, so a new Contact type fails to
 * compile here until it is mapped.
 */
package ru.pelraro.addressbook.backup.server

import ru.pelraro.systemaddressbook.model.Contact

internal object ContactMapper {

    fun toContactDto(contact: Contact): ContactNwDto {
        // A birth date is kept only when day and month are both non-zero: day 0, month 5 gives
        // null, while day 12, month 3, year 0 is kept with year 0. Phones and emails are always
        // lists here, possibly empty, so the encoder always writes an emails key for mapped
        // contacts.
        return ContactNwDto(
            name = NameNwDto(
                first = contact.name.first,
                last = contact.name.last,
                middle = contact.name.middle,
            ),
            nickname = contact.nickname.emptyToNull(),
            company = contact.organization.company.emptyToNull(),
            department = contact.organization.department.emptyToNull(),
            jobTitle = contact.organization.jobTitle.emptyToNull(),
            comment = contact.comment.emptyToNull(),
            birthDate = BirthDateNwDto(
                day = contact.birthday.day,
                month = contact.birthday.month,
                year = contact.birthday.year,
            ).takeIf { it.day != 0 && it.month != 0 },
            phones = contact.phones.map { phone -> PhoneNwDto(phone.type.mapPhoneType(), phone.number) },
            emails = contact.emails.map { email -> EmailNwDto(email.type.mapEmailType(), email.address) },
        )
    }

    private fun Contact.PhoneType.mapPhoneType(): PhoneTypeNwDto {
        return when (this) {
            Contact.PhoneType.HOME -> PhoneTypeNwDto.HOME
            // Work mobile is merged into MOBILE, so that distinction does not reach the backup.
            Contact.PhoneType.WORK_MOBILE,
            Contact.PhoneType.MOBILE,
                -> PhoneTypeNwDto.MOBILE

            Contact.PhoneType.WORK -> PhoneTypeNwDto.WORK
            // All three fax kinds collapse into the single FAX type.
            Contact.PhoneType.FAX_OTHER,
            Contact.PhoneType.FAX_WORK,
            Contact.PhoneType.FAX_HOME,
                -> PhoneTypeNwDto.FAX

            Contact.PhoneType.OTHER -> PhoneTypeNwDto.OTHER
            Contact.PhoneType.UNKNOWN -> PhoneTypeNwDto.UNKNOWN
        }
    }

    private fun Contact.EmailType.mapEmailType(): EmailTypeNwDto {
        return when (this) {
            Contact.EmailType.HOME -> EmailTypeNwDto.HOME
            Contact.EmailType.WORK -> EmailTypeNwDto.WORK
            // The DTO has no mobile email type, so MOBILE falls into OTHER.
            Contact.EmailType.MOBILE,
            Contact.EmailType.OTHER,
                -> EmailTypeNwDto.OTHER

            Contact.EmailType.UNKNOWN -> EmailTypeNwDto.UNKNOWN
        }
    }

    /**
     * Only null and "" become null. A blank string such as " " passes through unchanged.
     */
    private fun String?.emptyToNull(): String? {
        if (this.isNullOrEmpty()) {
            return null
        }
        return this
    }
}
