package ru.pelraro.addressbook.backup.server

/**
 * A phone's kind as the backup server names it ([jsonName]).
 */
enum class PhoneTypeNwDto(val jsonName: String) {
    HOME("home"),
    MOBILE("mobile"),
    WORK("work"),
    FAX("fax"),
    OTHER("other"),
    UNKNOWN("unknown"),
}
