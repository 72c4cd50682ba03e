package ru.pelraro.ui.addressbook

import android.app.Activity
import java.io.Serializable
import ru.pelraro.ui.addressbook.model.AddressBookContact

/** What the address book list does with the user's taps; kept in the screen's arguments. */
interface SerializableAddressBookListener : Serializable {
    fun onMailToMyselfClicked()

    fun onCallContact(contact: AddressBookContact, activity: Activity?)

    fun onContactSelected(contact: AddressBookContact, activity: Activity?)
}
