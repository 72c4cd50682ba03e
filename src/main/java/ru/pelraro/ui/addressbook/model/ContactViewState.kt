package ru.pelraro.ui.addressbook.model

import ru.pelraro.data.contact.Contact

/**
 * A contact as the address book list shows it, with when its user was last seen where known.
 */
data class ContactViewState(val contact: Contact, val lastSeen: UserLastSeenModel?) {
    constructor(contact: Contact) : this(contact, null)
}
