/*
 * Builds the state a contact card shows: its action buttons, its info rows, its person options,
 * the contact's last-seen status, and one-off events for adding a filter and saving the contact.
 * start registers the last-seen listener and derives the ContactOptionsState flags from
 * contactInfo. refreshOptions then publishes those flags, after which start reloads the contact
 * from the database and reads its muted state. Storage and network work runs inside
 * executor.execute blocks, and results are written to ObservableValue fields. When the database
 * copy of the contact differs, contactInfo is replaced and refreshOptions runs again; stop removes
 * the listener.
 */
package ru.pelraro.ui.addressbook.actions

import com.my.mail.R
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.auth.util.EmailDomainUtils
import ru.pelraro.config.Configuration
import ru.pelraro.executor.TaskExecutor
import ru.pelraro.execution.command.AccessErrorChecker
import ru.pelraro.execution.command.CommandResult
import ru.pelraro.execution.command.NetworkErrorChecker
import ru.pelraro.features.FeatureSupportProvider
import ru.pelraro.logic.cmd.FilterCheckCommand
import ru.pelraro.logic.content.EmptyCallback
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.mailbox.cmd.ContactCommand
import ru.pelraro.ui.addressbook.cache.LastSeenManager
import ru.pelraro.ui.addressbook.card.ContactCardTitles
import ru.pelraro.ui.addressbook.card.ContactOption
import ru.pelraro.ui.addressbook.card.GenderLabelResolver
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.ContactOptionsState
import ru.pelraro.ui.addressbook.model.MainInfoItem
import ru.pelraro.ui.addressbook.model.UsersLastSeenInfo
import ru.pelraro.ui.fragments.mailbox.FilterParameters
import ru.pelraro.ui.fragments.view.ContactViewItem
import ru.pelraro.ui.settings.VisibilityController
import ru.pelraro.utils.text.StringUtils
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "ContactInfoInteractorImpl")
class ContactInfoInteractorImpl(
    private val dataManager: MailContentManager,
    private val featureSupportProvider: FeatureSupportProvider,
    private val lastSeenManager: LastSeenManager,
    private val accountManager: AccountManagerWrapper,
    private val executor: TaskExecutor,
    private val configuration: Configuration,
    contact: ContactInfo
) : BaseInteractor(), ContactInfoInteractor {

    /**
     * Starts as the constructor's contact. updateContactInfoByDatabase may replace it with an
     * updated copy, and the mute methods change its isMuted in place.
     */
    private var contactInfo: ContactInfo = contact

    /**
     * existingContactsState, filterState and saveContactState are made with createEvent; the four
     * fields after them are made with createState.
     */
    override val existingContactsState: ObservableValue<ContactInfoInteractor.ExistingContacts> = createEvent()
    /**
     * Set by initFilterItems after the search, whether or not existing senders were found.
     */
    override val filterState: ObservableValue<ContactInfoInteractor.FilterState> = createEvent()
    override val saveContactState: ObservableValue<ContactInfoInteractor.SaveContact> = createEvent()
    /**
     * Written both by initLastSeenInfo from cached data and by LastSeenListener when refreshed
     * data arrives.
     */
    override val lastSeenState: ObservableValue<ContactInfoInteractor.LastSeen> = createState()
    override val actionsState: ObservableValue<List<Action>> = createState()
    override val infoItemsState: ObservableValue<List<AdditionalInfoItem>> = createState()
    override val personOptionsState: ObservableValue<List<ContactOption>> = createState()

    /**
     * Flags shared by the init methods and by executor tasks; refreshActions builds its list from
     * a copy of them, so one pass sees a single snapshot.
     */
    private val optionsState = ContactOptionsState()
    /**
     * Added to lastSeenManager in start and removed in stop.
     */
    private val lastSeenListener = LastSeenListener()

    init {
        // Registered once, at construction, so it is in place before start queues any task.
        executor.register(createStatusListener())
    }

    // Calls are offered only for supported domains and never for the user's own accounts
    private fun isCallAllowed(info: ContactInfo): Boolean {
        // isOwnAccount compares the email with the login of every profile in dataManager.
        return featureSupportProvider.isCallsSupported()
                && configuration.callsConfig.domains.contains(EmailDomainUtils.getDomain(info.email))
                && !isOwnAccount(info)
    }

    /**
     * Rows come in a fixed order: email, each phone, gender, nick, company, job title, boss,
     * socials, birthday, comment, address. A row is added only when its field is non-null.
     */
    private fun buildInfoItems(info: ContactInfo): List<AdditionalInfoItem> {
        val context = dataManager.application
        val resources = context.resources
        val items = ArrayList<AdditionalInfoItem>()

        if (info.email != null) {
            val title = resources.getString(R.string.contact_card_title_email)
            items.add(MainInfoItem.Mail(title, info.email!!))
        }

        info.phones?.forEach {
            val title = resources.getString(R.string.contact_card_title_phone)
            items.add(MainInfoItem.Phone(title, it.phone))
        }

        if (info.gender != null) {
            val title = resources.getString(R.string.contact_card_title_gender)
            items.add(AdditionalInfoItem(title, info.gender!!))
        }
        // A nick equal to the name is left out, so the same text is not listed twice.
        if (info.nick != null && info.nick != info.name) {
            val title = resources.getString(R.string.contact_card_title_nick)
            items.add(AdditionalInfoItem(title, info.nick!!))
        }
        if (info.company != null) {
            val title = resources.getString(R.string.contact_card_title_company)
            items.add(AdditionalInfoItem(title, info.company!!))
        }
        if (info.jobTitle != null) {
            val title = resources.getString(R.string.contact_card_title_job_title)
            items.add(AdditionalInfoItem(title, info.jobTitle!!))
        }
        if (info.boss != null) {
            val title = resources.getString(R.string.contact_card_title_boss)
            items.add(AdditionalInfoItem(title, info.boss!!))
        }
        items.addAll(info.socials.map {
            // A social type with no resolved title is shown under its raw type string.
            val title = ContactCardTitles().resolveTitle(dataManager.application, it.type) ?: it.type
            AdditionalInfoItem(title, it.value)
        })
        if (info.birthday != null) {
            val title = resources.getString(R.string.contact_card_title_birthday)
            // The month must lie within the array's entries; month 0 would index -1 and throw.
            val months = resources.getStringArray(R.array.entryvalues_months_format_date)
            // The month (1-12) picks its entry of the months array. For example, day 5 of month 3
            // with no year gives "5 " followed by the third entry. With a year, the year is
            // appended after a space.
            val value = if (info.birthday!!.year == null) {
                "${info.birthday!!.day} ${months[info.birthday!!.month - 1]}"
            } else "${info.birthday!!.day} ${months[info.birthday!!.month - 1]} ${info.birthday!!.year}"
            items.add(AdditionalInfoItem(title, value))
        }
        info.comment?.let {
            val title = resources.getString(R.string.contact_card_title_comment)
            items.add(AdditionalInfoItem(title, it))
        }
        info.address?.let {
            val title = resources.getString(R.string.contact_card_title_address)
            items.add(AdditionalInfoItem(title, it))
        }
        return items
    }

    private fun publishInfoItems() {
        infoItemsState.value = buildInfoItems(contactInfo)
    }

    private fun initCallsState() {
        // Runs on the executor and then republishes the actions. refreshOptions also publishes
        // actions right away, so the list can first appear with the old callEnabled and then
        // update.
        executor.execute { _, _ ->
            optionsState.callEnabled = isCallAllowed(contactInfo)
            refreshActions()
            log.d("Calls state: ${if (optionsState.callEnabled) "available" else "unavailable"}")
        }
    }

    private fun initAccountOptions() {
        val account = dataManager.mailboxContext.profile.login
        // Depends on emailEnabled, so refreshOptions must set that flag before calling this.
        optionsState.filterEnabled = optionsState.emailEnabled &&
                VisibilityController.ALL.isEnabled(accountManager, account)
    }

    private fun initLastSeenInfo() {
        val email = contactInfo.email
        // Without an email no lookup is made, and lastSeenState keeps whatever it held.
        if (email.isNullOrEmpty()) {
            return
        }

        executor.execute { errorHandler, networkHandler ->
            if (!lastSeenManager.isLastSeenEnabled()) {
                return@execute
            }

            val accounts = listOf(email)
            // Cached entries are published at once, and emails marked stale are refreshed in the
            // same task. Refreshed data then reaches the listener added in start.
            val lastSeenInfo = lastSeenManager.getUsersLastSeenInfo(accounts)
            if (lastSeenInfo.usersInfo.isNotEmpty()) {
                lastSeenManager.toDisplayInfo(lastSeenInfo.usersInfo)[email]?.let {
                    lastSeenState.value = ContactInfoInteractor.LastSeen(it)
                }
            }
            if (lastSeenInfo.emailsForRefresh.isNotEmpty()) {
                lastSeenManager.refreshUsersLastSeenInfo(lastSeenInfo.emailsForRefresh, errorHandler, networkHandler)
            }
        }
    }

    private fun initPersonOptions() {
        // The info option is always first; letters and files are added only when the contact has
        // an email.
        val actions = arrayListOf<ContactOption>(ContactOption.InfoOption(true))
        if (optionsState.personOptionsEnabled) {
            actions.add(ContactOption.LettersOption())
            actions.add(ContactOption.FilesOption())
        }
        personOptionsState.value = actions
        log.d("Person options list: " + actions.joinToString(",\n") { it.toString() })
    }

    private fun refreshOptions() {
        // For example, a contact with only a phone gets emailEnabled false and saveContactEnabled
        // true. Such a contact shows no write, mute or filter actions, but can still be saved.
        optionsState.emailEnabled = !contactInfo.email.isNullOrEmpty()
        optionsState.saveContactEnabled = !contactInfo.email.isNullOrEmpty() || !contactInfo.phones.isNullOrEmpty()
        optionsState.muted = contactInfo.isMuted
        optionsState.personOptionsEnabled = !contactInfo.email.isNullOrEmpty()

        // The flags are set before these calls because initAccountOptions reads emailEnabled and
        // initPersonOptions reads personOptionsEnabled.
        initCallsState()
        initLastSeenInfo()
        initAccountOptions()
        initPersonOptions()
        publishInfoItems()

        // Publishes the actions at once with the flags just set; callEnabled is corrected later by
        // the task queued in initCallsState.
        refreshActions()
    }

    /**
     * The check is plain equality of each login with the email.
     */
    private fun isOwnAccount(info: ContactInfo) = dataManager.profiles.map { it.login }.any { it == info.email }

    private fun refreshActions() {
        val options = optionsState.copy()
        val actions = ArrayList<Action>()

        // For a contact with an email, allowed calls, no mute and filters on, the order is:
        // WriteEmail, VoiceCall, VideoCall, TurnOffNotification, AddFilter, SaveContact.
        if (options.emailEnabled) {
            actions.add(Action.WriteEmail)
        }
        if (options.callEnabled) {
            actions.add(Action.VoiceCall)
            actions.add(Action.VideoCall)
        }
        if (options.emailEnabled) {
            actions.add(if (options.muted) Action.TurnOnNotification else Action.TurnOffNotification)
        }
        if (options.filterEnabled) {
            actions.add(Action.AddFilter)
        }
        if (options.saveContactEnabled) {
            actions.add(Action.SaveContact)
        }

        actionsState.value = actions
        log.d("Actions list: " + actions.joinToString(",\n") { it.toString() })
    }

    private fun updateContactInfoByDatabase() {
        executor.execute { accessErrorHandler, _ ->
            log.d("Started updating contact info from database")
            val id = contactInfo.serverId
            val email = contactInfo.email
            // serverId is used first and the email second; with neither, the task ends without
            // loading anything.
            val contactTask = if (id != null) {
                dataManager.loadContact(id)
            } else {
                if (email == null) {
                    return@execute
                }
                dataManager.loadContactByEmail(email)
            }
            // Waits inside the executor task until the load finishes, and passes access errors to
            // accessErrorHandler.
            val handle = CommandResult(contactTask.task.await())
                .checkAccess(AccessErrorChecker(accessErrorHandler))
            handle.onResult {
                (it as? ContactCommand.Success)?.result?.let { dbContact ->
                    val updatedContactInfo = contactInfo.copy().apply {
                        fillInfoBy(GenderLabelResolver(dataManager.application), dbContact)
                    }

                    if (contactInfo != updatedContactInfo) {
                        contactInfo = updatedContactInfo
                        refreshOptions()
                        log.d("Contact updated from database")
                    }
                }
            }
        }
    }

    private fun updateMutedState() {
        // Contacts without an email skip the muted-state lookup.
        contactInfo.email?.run {
            executor.execute { _, _ ->
                dataManager.loadViewItems(contactInfo.email, object : MailContentManager.ValueHandler<MailContentManager.ViewsCallback> {
                    override fun handle(t: MailContentManager.ListenerCall<MailContentManager.ViewsCallback>) {
                        t.call(object : MailContentManager.ViewsCallback {
                            override fun onCompleted(views: List<ContactViewItem>?) {
                                // Only the first view is used, and it is ignored when its email no
                                // longer matches contactInfo. That can happen when the contact was
                                // replaced while the load ran.
                                if (views.isNullOrEmpty() || views[0].email != contactInfo.email) {
                                    return
                                }

                                optionsState.muted = views[0].isMuted
                                contactInfo.isMuted = views[0].isMuted
                                log.d("Update mute from database - contact is " + if (optionsState.muted) "muted" else "unmuted")
                                refreshActions()
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * Muting disables the mailbox and unmuting enables it. Local state and actions change right
     * away, without waiting for the call's result, since the callback is EmptyCallback.
     */
    override fun muteNotification(shouldMute: Boolean) {
        executor.execute { _, _ ->
            dataManager.setMailboxEnabled(
                    contactInfo.email,
                    !shouldMute,
                    EmptyCallback())
            optionsState.muted = shouldMute
            contactInfo.isMuted = shouldMute
            log.d("Contact is " + if (shouldMute) "muted" else "unmuted")
            refreshActions()
        }
    }

    override fun initFilterItems() {
        executor.execute { _, networkHandler ->
            contactInfo.email?.let { email ->
                val search = dataManager.searchEmails(FilterParameters.Builder()
                        .apply { setEmails(ArrayList(listOf(email))) }
                        .build())
                // Network errors go to networkHandler through NetworkErrorChecker, which is given
                // the search command.
                CommandResult.from(search.task.await())
                    .checkNetwork(NetworkErrorChecker(networkHandler, search.command))
                    .onResult { cmd ->
                        (cmd as? FilterCheckCommand)?.let {
                            // The event carries the number of existing senders and their addresses
                            // joined by StringUtils.
                            if (it.alreadyExistFroms.size > 0) {
                                existingContactsState.value = ContactInfoInteractor.ExistingContacts(
                                        it.alreadyExistFroms.size,
                                        StringUtils.stickAtLineBreaksWithCommas(it.alreadyExistFroms))
                            }
                        }
                    }
                val account = dataManager.mailboxContext.profile.login
                // Posted once the search's result handling is done, whether or not existing
                // senders were found.
                filterState.value = ContactInfoInteractor.FilterState(account, email)
                log.d("Filter state is initialized")
            }
        }
    }

    override fun initSaveContactState() {
        // Sends the current contactInfo, which is the database-updated copy if that load has
        // already replaced it.
        saveContactState.value = ContactInfoInteractor.SaveContact(contactInfo)
        log.d("Save contact option state is initialized")
    }

    override fun start() {
        // The listener is added before refreshOptions queues the last-seen lookup.
        lastSeenManager.addListener(lastSeenListener)
        refreshOptions()
        updateContactInfoByDatabase()
        updateMutedState()
    }

    override fun stop() {
        // Queued tasks are not cancelled here; only the listener is removed.
        lastSeenManager.removeListener(lastSeenListener)
    }

    private inner class LastSeenListener : LastSeenManager.LastSeenCallback {
        /**
         * The refreshed info is turned into display models on the executor, not on the caller's
         * thread.
         */
        override fun onLastSeenInfoRefreshed(usersLastSeenInfo: UsersLastSeenInfo) {
            executor.execute { _, _ ->
                val models = lastSeenManager.toDisplayInfo(usersLastSeenInfo.usersInfo)
                if (!models.isEmpty()) {
                    // Only this contact's model is published. Without it, lastSeenState keeps its
                    // previous value.
                    models[contactInfo.email]?.let {
                        lastSeenState.value = ContactInfoInteractor.LastSeen(it)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * A single logger shared by every instance, used for the debug traces above.
         */
        private val log = Log.getLog(ContactInfoInteractorImpl::class.java)
    }
}
