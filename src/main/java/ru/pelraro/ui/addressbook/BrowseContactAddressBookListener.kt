/*
 * Handles address-book actions for a contact. Selecting a contact loads its view items by email,
 * and ContactsHandler carries the activity and contact through that load to showContactInfo, which
 * opens the contact card for the first returned address. Calling a contact starts a call only when
 * the activity is a FragmentActivity. The mail-to-myself action does nothing.
 */
package ru.pelraro.ui.addressbook

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import ru.pelraro.calls.launcher.CallLauncher
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.addressbook.card.ContactActivity
import ru.pelraro.ui.addressbook.card.GenderLabelResolver
import ru.pelraro.ui.addressbook.model.AddressBookContact
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.fragments.view.ContactAddress
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "BrowseContactAddressBookListener", logLevel = Level.D)
object BrowseContactAddressBookListener : SerializableAddressBookListener {

    private val LOG = Log.getLog(BrowseContactAddressBookListener::class.java)

    // Opens the contact card using the first loaded address of the contact.
    private class ContactsHandler(private val activity: Activity, private val contact: AddressBookContact) : MailContentManager.ValueHandler<MailContentManager.ViewsCallback> {

        // Supplies the views callback. When onCompleted gets a null or empty list, only an error
        // is logged and no card opens.
        override fun handle(callback: MailContentManager.ListenerCall<MailContentManager.ViewsCallback>) {
            callback.call(object : MailContentManager.ViewsCallback {
                override fun onCompleted(list: List<ContactAddress>?) {
                    if (list == null || list.isEmpty()) {
                        LOG.e("Unable to show contact info: no addresses loaded")
                    } else {
                        showContactInfo(activity, contact, list[0])
                    }
                }
            })
        }
    }

    /**
     * Builds the card from the contact's display name and the address's email, full and muted
     * flags, then starts ContactActivity with from set to AddressBook.
     */
    internal fun showContactInfo(activity: Activity, contact: AddressBookContact, address: ContactAddress) {
        val contactName = contact.contact.displayName
        val primaryAddress = address.email
        val contactInfo = ContactInfo(contactName, primaryAddress)
        contactInfo.setFull(address.isFull)
        contactInfo.setMuted(address.isMuted)
        contactInfo.fillInfoBy(GenderLabelResolver(activity), contact.contact)
        val intent = Intent(activity, ContactActivity::class.java)
        intent.putExtra("contactInfo", contactInfo)
        intent.putExtra("from", "AddressBook")
        activity.startActivity(intent)
    }

    override fun onMailToMyselfClicked() {

    }

    /**
     * A null activity, or one that is not a FragmentActivity, skips the call without logging. The
     * client name passed on may be null.
     */
    override fun onCallContact(contact: AddressBookContact, activity: Activity?) {
        if (activity is FragmentActivity) {
            CallLauncher.startCall(activity, contact.contact.email, contact.contact.displayName, "address_book", contact.lastSeenInfo.text, contact.lastSeenInfo.client?.name)
        }
    }

    override fun onContactSelected(contact: AddressBookContact, activity: Activity?) {
        if (activity == null) {
            LOG.e("Unable to show contact info: activity is null")
            return
        }
        // The application context serves the data manager, while the activity itself is kept for
        // starting the card later.
        CommonDataManager.from(activity.applicationContext).loadViewItems(contact.contact.email, ContactsHandler(activity, contact))
    }

}
