package ru.pelraro.ui.addressbook.model

/** A row of the contact card's details: a title over a value. */
open class AdditionalInfoItem(val title: String, val value: String)

/** The rows the user acts on: addresses and phones. */
object MainInfoItem {
    class Mail(title: String, value: String) : AdditionalInfoItem(title, value)

    class Phone(title: String, value: String) : AdditionalInfoItem(title, value)
}

/** What the contact card offers now. */
data class ContactOptionsState(
    var callEnabled: Boolean = false,
    var filterEnabled: Boolean = false,
    var emailEnabled: Boolean = false,
    var saveContactEnabled: Boolean = false,
    var muted: Boolean = false,
    var personOptionsEnabled: Boolean = false
)

/** A contact of the address book list with when its user was last seen. */
class AddressBookContact(val contact: ru.pelraro.data.contact.Contact, val lastSeenInfo: UserLastSeenModel)
