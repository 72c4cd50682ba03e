/*
 * An e-mail address paired with its kind for the backup server.
 */
package ru.pelraro.addressbook.backup.server

data class EmailNwDto(
    val type: EmailTypeNwDto,
    val address: String,
)

enum class EmailTypeNwDto {
    HOME,
    WORK,
    OTHER,
    UNKNOWN,
}
