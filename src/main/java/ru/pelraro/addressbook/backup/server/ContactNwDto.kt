/*
 * Holds one contact for the backup payload. Its nullable fields mark values the encoder leaves out
 * of the JSON.
 */
package ru.pelraro.addressbook.backup.server

data class ContactNwDto(
    val name: NameNwDto,
    val nickname: String?,
    val company: String?,
    val department: String?,
    val jobTitle: String?,
    val comment: String?,
    val birthDate: BirthDateNwDto?,
    val phones: List<PhoneNwDto>,
    val emails: List<EmailNwDto>?,
)
