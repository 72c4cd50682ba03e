package ru.pelraro.ui.addressbook.actions.provider

import ru.pelraro.ui.addressbook.actions.AddressBookActions

/** Hands an address book screen its data. */
interface ActionsProvider {
    fun getActions(): AddressBookActions
}
