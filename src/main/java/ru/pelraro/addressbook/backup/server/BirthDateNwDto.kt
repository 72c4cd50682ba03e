package ru.pelraro.addressbook.backup.server

/**
 * A birthday as the backup server takes it; the year may be unknown.
 */
data class BirthDateNwDto(
    val day: Int,
    val month: Int,
    val year: Int?,
)
