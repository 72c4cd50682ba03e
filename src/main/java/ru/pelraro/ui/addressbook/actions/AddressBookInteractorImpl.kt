/*
 * Drives an address book screen: loads top contacts into a shared cache, merges them with
 * last-seen data and publishes the results through four LiveData streams (view states, status,
 * per-contact updates and account/self-email info). All heavy work is queued on the TaskExecutor,
 * whose callbacks supply the error and network handlers that each request result is chained
 * through. start hooks a content observer and a last-seen listener so that contact changes trigger
 * a reload and last-seen refreshes republish contact states. stop removes both and queues a cache
 * trim. initContacts shows whatever is cached first, then always asks for a fresh batch of 30.
 */
package ru.pelraro.ui.addressbook.actions

import android.content.ContentResolver
import android.os.Bundle
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.arch.observable.LiveData
import ru.pelraro.config.Configuration
import ru.pelraro.data.contact.Contact
import ru.pelraro.data.dao.ResourceObserver
import ru.pelraro.executor.TaskExecutor
import ru.pelraro.executor.result.ContactsRequest
import ru.pelraro.executor.result.ErrorResult
import ru.pelraro.executor.result.NetworkResult
import ru.pelraro.executor.result.RequestResult
import ru.pelraro.features.FeatureSupportProvider
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.ui.addressbook.cache.AddressBookCache
import ru.pelraro.ui.addressbook.cache.LastSeenCache
import ru.pelraro.ui.addressbook.cache.LastSeenManager
import ru.pelraro.ui.addressbook.model.ContactViewState
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.addressbook.model.UsersLastSeenInfo
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "AddressBookInteractorImpl")
open class AddressBookInteractorImpl(private val dataManager: MailContentManager,
                                     private val lastSeenManager: LastSeenManager,
                                     private val executor: TaskExecutor,
                                     configuration: Configuration,
                                     featureSupportProvider: FeatureSupportProvider) : BaseInteractor(),
        AddressBookActions {

    private val viewStates: LiveData<AddressBookActions.ViewStateAction>
    /**
     * Built with createStatesLiveData, unlike the other three streams, which use createLiveData.
     */
    private val lastSeenStates: LiveData<AddressBookActions.MySelfState>
    private val statusStates: LiveData<AddressBookActions.StatusAction>
    private val contactStates: LiveData<AddressBookActions.ContactStateAction>

    /**
     * The self-email settings and flags are read once at construction, so later configuration
     * changes do not reach this instance.
     */
    private val mySelfEmails: Set<String>
    private val suggestMySelfEmails: Boolean
    private val suggestMySelfEmailsFlag: Boolean
    private val isMySelfSuggestEnabled: Boolean
    private val featureSupported: Boolean
    /**
     * A change and an invalidation of contact content both lead to the same full reload, so either
     * event refreshes the list from the data manager.
     */
    private val contactsObserver: ResourceObserver = object : ResourceObserver(Contact.CONTENT_TYPE, Contact.CONTENT_ITEM_TYPE) {
        override fun onChanged() {
            super.onChanged()
            loadContacts()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            loadContacts()
        }
    }

    /**
     * Kept in a field so that the instance added in start is the same one removed in stop.
     */
    private val lastSeenListener: LastSeenManager.LastSeenCallback

    init {
        viewStates = createLiveData<AddressBookActions.ViewStateAction>()
        lastSeenStates = createStatesLiveData<AddressBookActions.MySelfState>()
        statusStates = createLiveData<AddressBookActions.StatusAction>()
        contactStates = createLiveData<AddressBookActions.ContactStateAction>()
        mySelfEmails = configuration.mySelfEmailsConfig.emails
        suggestMySelfEmails = configuration.emailToMySelfSuggestionsConfig.isEnabled
        suggestMySelfEmailsFlag = configuration.emailToMySelfSuggestionsConfig.isFlagEnabled
        isMySelfSuggestEnabled = configuration.isMySelfSuggestEnabled
        featureSupported = featureSupportProvider.isSupported()
        lastSeenListener = UserLastSeenListener(this)
        // Registered once per instance at construction, independent of the start/stop cycle.
        executor.register(createStatusListener())
    }

    override fun requestUrgentSync(authority: String) {
        // The sync runs on the executor, not on the caller's thread, and the supplied handlers are
        // ignored.
        this.executor.execute { _, _ ->
            ContentResolver.requestSync(null, authority, Bundle().apply {
                putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
                putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
            })
        }
    }

    public override fun loadContacts(limit: Int) {
        executor.execute { errorHandler, networkHandler ->
            getStatusStates().setValue(AddressBookActions.StatusAction.Loading)
            val contactsRequest = getTopContacts(limit)
            // The awaited result goes through network-error handling first, then general error
            // handling, before its data is used.
            val requestResult = RequestResult.from(contactsRequest.future.await())
                    .handleNetworkError(NetworkResult(networkHandler, contactsRequest.command))
                    .handleError(ErrorResult(errorHandler))
            // Replaces rather than merges, so the cache holds exactly the latest top-contacts
            // batch.
            AddressBookCache.replaceContacts(requestResult.data)
            // View states are rebuilt from the cache just written, so they already carry any
            // current last-seen data.
            val contacts = getActualContactViewStates()
            getViewStates().setValue(AddressBookActions.ViewStateAction.Contacts(contacts))
        }
    }

    override fun getContactStates(): LiveData<AddressBookActions.ContactStateAction> {
        return contactStates
    }

    override fun publishAccountLogins() {
        // LinkedHashSet keeps account order and drops a login that appears twice.
        val accounts = LinkedHashSet<String>()
        for (mailboxProfile in dataManager.getProfiles()) {
            accounts.add(mailboxProfile.login)
        }
        // lastSeenManager.isLastSeenEnabled() is read at publish time, while the last argument needs both
        // the configuration switch and feature support to be true.
        getLastSeenStates().setValue(AddressBookActions.MySelfState(accounts,
                mySelfEmails,
                suggestMySelfEmails,
                suggestMySelfEmailsFlag,
                lastSeenManager.isLastSeenEnabled(),
                isMySelfSuggestEnabled && featureSupported))
    }

    /**
     * Open so that a subclass can supply contacts from another source. The interactor itself only
     * awaits the future and uses its command for network error handling.
     */
    protected open fun getTopContacts(limit: Int): ContactsRequest<List<Contact>> {
        return dataManager.getTopContacts(limit)
    }

    override fun getStatusStates(): LiveData<AddressBookActions.StatusAction> {
        return statusStates
    }

    override fun initContacts() {
        this.executor.execute { _, _ ->
            val contacts = getActualContactViewStates()
            // A non-empty cache is shown at once as Loaded, while an empty one reports Empty. In
            // both cases a reload of up to 30 contacts follows.
            if (contacts.isNotEmpty()) {
                getViewStates().setValue(AddressBookActions.ViewStateAction.Loaded(contacts))
            } else {
                getStatusStates().setValue(AddressBookActions.StatusAction.Empty)
            }
            loadContacts(30)
        }
    }

    override fun loadUsersLastSeenInfo(contacts: List<ContactViewState>) {
        this.executor.execute { errorHandler, networkHandler ->
            if (lastSeenManager.isLastSeenEnabled() && !contacts.isEmpty()) {
                val lastSeenInfo = lastSeenManager.getUsersLastSeenInfo(contacts.map<ContactViewState, String> { it.contact.email })
                // When some emails already have cached last-seen data, contact states are
                // republished at once. Only the outdated emails are passed on for syncing.
                if (!lastSeenInfo.usersInfo.isEmpty()) {
                    getContactStates().setValue(AddressBookActions.ContactStateAction(getActualContactViewStates()))
                }
                if (!lastSeenInfo.emailsForRefresh.isEmpty()) {
                    lastSeenManager.refreshUsersLastSeenInfo(lastSeenInfo.emailsForRefresh, errorHandler, networkHandler)
                }
            }
        }
    }

    override fun getLastSeenStates(): LiveData<AddressBookActions.MySelfState> {
        return lastSeenStates
    }

    override fun getViewStates(): LiveData<AddressBookActions.ViewStateAction> {
        return viewStates
    }

    override fun start() {
        dataManager.registerObserver(contactsObserver)
        lastSeenManager.addListener(lastSeenListener)
    }

    override fun stop() {
        // The trim is queued on the executor, while removing the listener and the observer happens
        // right away on the calling thread.
        executor.execute { _, _ -> AddressBookCache.trimCache() }
        lastSeenManager.removeListener(lastSeenListener)
        dataManager.unregisterObserver(contactsObserver)
    }

    protected open suspend fun getActualContactViewStates(): List<ContactViewState> {
        val contacts = AddressBookCache.getContacts()
        var lastSeenInfo: Map<String, UserLastSeenModel> = emptyMap()
        if (lastSeenManager.isLastSeenEnabled()) {
            // The whole cached last-seen map is passed through toDisplayInfo, and the returned
            // map is keyed by email.
            lastSeenInfo = lastSeenManager.toDisplayInfo(LastSeenCache.getLastSeenMap())
        }
        // Contacts without known last seen info get the default state
        return contacts.map {
            // The lookup uses the exact email string. For example, a contact whose email is a key
            // in the map gets that model, and any other contact falls back to the one-argument
            // constructor.
            val lastSeen = lastSeenInfo[it.email]
            if (lastSeen != null) ContactViewState(it, lastSeen) else ContactViewState(it)
        }
    }

    /**
     * Holds a strong reference to its owner for as long as it stays registered with
     * lastSeenManager.
     */
    private class UserLastSeenListener(private val owner: AddressBookInteractorImpl) : LastSeenManager.LastSeenCallback {

        override fun onLastSeenInfoRefreshed(usersLastSeenInfo: UsersLastSeenInfo) {
            // The usersLastSeenInfo argument is not used. The whole view-state list is rebuilt
            // from the caches on the executor instead.
            owner.executor.execute { _, _ -> owner.getContactStates().setValue(AddressBookActions.ContactStateAction(owner.getActualContactViewStates())) }
        }
    }

    companion object {

        /**
         * Logger for this class.
         */
        private val log = Log.getLog(AddressBookInteractorImpl::class.java)
    }
}
