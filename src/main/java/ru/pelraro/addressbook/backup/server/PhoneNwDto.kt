/*
 * Pairs a phone number with its backup type, written as "type" and "phone".
 */
package ru.pelraro.addressbook.backup.server

data class PhoneNwDto(
    val type: PhoneTypeNwDto,
    val number: String,
)
