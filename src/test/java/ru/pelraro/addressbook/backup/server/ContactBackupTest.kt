/*
 * Checks that device contacts mapped by ContactMapper.toContactDto and encoded by
 * ContactJsonEncoder.contactsToJson come out as a JSON array in input order. Field names are
 * renamed, phone types are mapped and empty values are dropped. The two fixtures differ only in
 * nickname and birthday, so the second record shows how those fields are left out.
 */
package ru.pelraro.addressbook.backup.server

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.systemaddressbook.model.Contact

@RunWith(RobolectricTestRunner::class)
class ContactBackupTest {

    /**
     * Only nickname and birthday vary. The organization's department is an empty string, which the
     * first record's assertions expect to be omitted.
     */
    private fun contact(nick: String?, birthday: Contact.Birthday) = Contact(
        name = Contact.Name("Anna", "Petrova", null),
        nickname = nick,
        organization = Contact.Organization("Pelraro", "", "Editor"),
        comment = null,
        birthday = birthday,
        phones = listOf(
            Contact.Phone(Contact.PhoneType.WORK_MOBILE, "+7 900 1"),
            Contact.Phone(Contact.PhoneType.FAX_HOME, "+7 900 2"),
        ),
        emails = listOf(Contact.Email(Contact.EmailType.MOBILE, "anna@pelraro.ru")),
    )

    @Test
    fun deviceContactsAreMappedAndEncodedInOrder() {
        val contacts = listOf(
            contact("annie", Contact.Birthday(5, 3, null)),
            contact("", Contact.Birthday(0, 3, 1990)),
        )
        val json = ContactJsonEncoder().contactsToJson(contacts.map { ContactMapper.toContactDto(it) })

        assertEquals(2, json.length())
        val first = json.getJSONObject(0)
        assertEquals("Anna", first.getJSONObject("name").getString("first"))
        assertEquals("annie", first.getString("nick"))
        assertEquals("Pelraro", first.getString("company"))
        assertFalse(first.has("department"))
        assertEquals("Editor", first.getString("job_title"))
        assertEquals(3, first.getJSONObject("birthday").getInt("month"))
        val phones = first.getJSONArray("phones")
        // WORK_MOBILE is expected as mobile and FAX_HOME as fax, so the encoded type keeps no work
        // or home part.
        assertEquals("mobile", phones.getJSONObject(0).getString("type"))
        assertEquals("+7 900 1", phones.getJSONObject(0).getString("phone"))
        assertEquals("fax", phones.getJSONObject(1).getString("type"))
        assertEquals("anna@pelraro.ru", first.getJSONArray("emails").getString(0))

        val second = json.getJSONObject(1)
        // An empty nickname is dropped like a missing one. A birthday whose first field is 0
        // yields no birthday object, even with month and year set.
        assertFalse(second.has("nick"))
        assertFalse(second.has("birthday"))
    }
}
