package ru.pelraro.addressbook.backup.server

/**
 * A contact's name as the backup server takes it; each part is copied from the contact unchanged.
 */
data class NameNwDto(
    val first: String?,
    val last: String?,
    val middle: String?,
)
