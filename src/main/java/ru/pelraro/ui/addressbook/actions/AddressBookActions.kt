package ru.pelraro.ui.addressbook.actions

import ru.pelraro.arch.observable.LiveData
import ru.pelraro.ui.addressbook.model.ContactViewState

/**
 * What an address book screen asks of its data: contacts, when their users were last seen, and the
 * user's own addresses, published on four streams.
 */
interface AddressBookActions {
    fun requestUrgentSync(authority: String)

    fun loadContacts(limit: Int = 30)

    fun getContactStates(): LiveData<ContactStateAction>

    fun getStatusStates(): LiveData<StatusAction>

    fun getLastSeenStates(): LiveData<MySelfState>

    fun getViewStates(): LiveData<ViewStateAction>

    fun publishAccountLogins()

    fun initContacts()

    fun loadUsersLastSeenInfo(contacts: List<ContactViewState>)

    fun start()

    fun stop()

    sealed class ViewStateAction(val contacts: List<ContactViewState>) {
        /** Contacts fresh from the server. */
        class Contacts(contacts: List<ContactViewState>) : ViewStateAction(contacts)

        /** Contacts kept from before, shown while fresh ones load. */
        class Loaded(contacts: List<ContactViewState>) : ViewStateAction(contacts)
    }

    sealed class StatusAction {
        object Loading : StatusAction()
        object Empty : StatusAction()
    }

    class ContactStateAction(val contacts: List<ContactViewState>)

    data class MySelfState(
        val accounts: Set<String>,
        val mySelfEmails: Set<String>,
        val suggestMySelfEmails: Boolean,
        val suggestMySelfEmailsFlag: Boolean,
        val lastSeenEnabled: Boolean,
        val mySelfSuggestEnabled: Boolean,
    )
}
