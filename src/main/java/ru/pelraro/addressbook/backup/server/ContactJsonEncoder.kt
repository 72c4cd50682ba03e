/*
 * Serializes contact DTOs into org.json structures. contactsToJson turns each contact into one
 * object, in list order. contactToJson hands the name, phones, birth date and emails to small
 * helpers, and each helper builds a fresh JSON value. The encoder holds no state, so one instance
 * can be reused.
 */
package ru.pelraro.addressbook.backup.server

import org.json.JSONArray
import org.json.JSONObject

internal class ContactJsonEncoder {

    fun contactsToJson(contacts: List<ContactNwDto>): JSONArray {
        return JSONArray().apply {
            contacts
                .map { contact -> contactToJson(contact) }
                .forEach { json -> put(json) }
        }
    }

    private fun contactToJson(contact: ContactNwDto): JSONObject {
        return JSONObject().apply {
            // Name and phones are always written because the DTO makes them non-null. Each
            // optional field after them gets a key only when it is non-null, so a null nickname
            // leaves no "nick" key at all.
            put("name", nameToJson(contact.name))
            put("phones", phonesToJson(contact.phones))
            contact.nickname?.let {
                put("nick", it)
            }
            contact.birthDate?.let {
                put("birthday", birthDateToJson(it))
            }
            contact.company?.let {
                put("company", it)
            }
            contact.department?.let {
                put("department", it)
            }
            contact.jobTitle?.let {
                put("job_title", it)
            }
            contact.emails?.let {
                put("emails", emailsToJson(it))
            }
            contact.comment?.let {
                put("comment", it)
            }
        }
    }

    private fun phonesToJson(phones: List<PhoneNwDto>): JSONArray {
        return JSONArray().apply {
            phones
                .map { phone -> phoneToJson(phone) }
                .forEach { json -> put(json) }
        }
    }

    private fun phoneToJson(phone: PhoneNwDto): JSONObject {
        return JSONObject().apply {
            // The type is written by its jsonName, so the spelling in the JSON comes from the
            // enum's property, not from its Kotlin constant name.
            put("type", phone.type.jsonName)
            put("phone", phone.number)
        }
    }

    private fun emailsToJson(emails: List<EmailNwDto>): JSONArray {
        return JSONArray().apply {
            // Email types are dropped here: only the addresses reach the JSON, as a plain array of
            // strings.
            emails
                .map { email -> email.address }
                .forEach { string -> put(string) }
        }
    }

    private fun birthDateToJson(birthDate: BirthDateNwDto): JSONObject {
        return JSONObject().apply {
            put("day", birthDate.day)
            put("month", birthDate.month)
            put("year", birthDate.year)
        }
    }

    private fun nameToJson(name: NameNwDto): JSONObject {
        return JSONObject().apply {
            // If a name part is null, org.json's put removes the key instead of writing a JSON
            // null.
            put("first", name.first)
            put("last", name.last)
            put("middle", name.middle)
        }
    }
}
