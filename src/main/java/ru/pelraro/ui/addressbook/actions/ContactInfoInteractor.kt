/*
 * Publishes the contact card's state as seven observable values: existing contacts, filter, save,
 * last seen, actions, info items and person options. It takes commands to mute notifications,
 * prepare the filter items and the save state, and start or stop. Each outcome has its own small
 * data class.
 */
package ru.pelraro.ui.addressbook.actions

import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.ui.addressbook.card.ContactOption
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.UserLastSeenModel

/** What the contact card asks of its data: its rows, actions and options, and the outcomes of its actions. */
interface ContactInfoInteractor {
    val existingContactsState: ObservableValue<ExistingContacts>
    val filterState: ObservableValue<FilterState>
    val saveContactState: ObservableValue<SaveContact>
    val lastSeenState: ObservableValue<LastSeen>
    val actionsState: ObservableValue<List<Action>>
    val infoItemsState: ObservableValue<List<AdditionalInfoItem>>
    val personOptionsState: ObservableValue<List<ContactOption>>

    fun muteNotification(shouldMute: Boolean)

    fun initFilterItems()

    fun initSaveContactState()

    fun start()

    fun stop()

    /**
     * Carries a count together with the emails as one String.
     */
    data class ExistingContacts(val count: Int, val emails: String)

    data class FilterState(val account: String, val email: String)

    data class SaveContact(val contactInfo: ContactInfo)

    data class LastSeen(val model: UserLastSeenModel)
}
