package ru.pelraro.systemaddressbook.model

/**
 * A contact of the device's address book, as the backup reads it. Empty strings and zero dates stand
 * for values the device does not hold.
 */
data class Contact(
    val name: Name,
    val nickname: String?,
    val organization: Organization,
    val comment: String?,
    val birthday: Birthday,
    val phones: List<Phone>,
    val emails: List<Email>,
) {
    data class Name(val first: String?, val last: String?, val middle: String?)

    data class Organization(val company: String?, val department: String?, val jobTitle: String?)

    data class Birthday(val day: Int, val month: Int, val year: Int?)

    data class Phone(val type: PhoneType, val number: String)

    data class Email(val type: EmailType, val address: String)

    enum class PhoneType { HOME, MOBILE, WORK, WORK_MOBILE, FAX_HOME, FAX_WORK, FAX_OTHER, OTHER, UNKNOWN }

    enum class EmailType { HOME, WORK, MOBILE, OTHER, UNKNOWN }
}
