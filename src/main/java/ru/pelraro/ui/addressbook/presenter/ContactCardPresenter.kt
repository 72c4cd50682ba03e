/*
 * The presenter subscribes the card's view to each state the interactor publishes, then starts the
 * interactor. It answers taps by calling either the view or the interactor. It keeps the latest
 * last-seen model so that call actions can pass it on, and that model is null until the first
 * last-seen state arrives.
 */
package ru.pelraro.ui.addressbook.presenter

import ru.pelraro.ui.addressbook.actions.ContactInfoInteractor
import ru.pelraro.ui.addressbook.card.ContactOption
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.MainInfoItem
import ru.pelraro.ui.addressbook.model.UserLastSeenModel

/** The contact card's logic: what its taps do. */
interface ContactCardPresenter {
    fun onInfoItemClicked(item: AdditionalInfoItem)

    fun onOptionClicked(option: ContactOption)

    fun onActionClicked(action: Action)

    /**
     * What the presenter drives on the card: showing states, opening screens, and passing on copy,
     * call and share requests.
     */
    interface View {
        fun showEmailOptions()
        fun showFilterAlreadyExistToast(alreadyExistSize: Int, alreadyExistFroms: String)
        fun shareContact(full: String)
        fun createFilter(accountName: String, email: String)
        fun searchMailsFromContact(email: String)
        fun setFullName(fullName: String)
        fun callContact(is_video_call: Boolean, contact: ContactInfo, last_seen: UserLastSeenModel?)
        fun showPhoneOptions(phone: String)
        fun showLastSeen(lastSeenInfo: UserLastSeenModel)
        fun searchMailsWithAttachments(email: String)
        fun copyPhone(phone: String)
        fun copyEmail(email: String)
        fun showActionsMoreOptions()
        fun showPersonOptions(infos: List<ContactOption>)
        fun hidePersonOptions()
        fun saveContact(contact: ContactInfo)
        fun dialPhone(phone: String)
        fun clearAdditionalInfo()
        fun showAdditionalInfo(infos: List<AdditionalInfoItem>)
        fun setActions(actions: List<Action>)
    }
}

/**
 * Shows the interactor's states on the card and turns the card's taps into the interactor's work
 * or the card's screens. The interactor starts with the presenter.
 */
class ContactCardPresenterImpl(
    private val view: ContactCardPresenter.View,
    private val interactor: ContactInfoInteractor,
    private val contact: ContactInfo
) : ContactCardPresenter {

    /**
     * Set only by the last-seen observer and read when a voice or video call starts.
     */
    private var lastSeen: UserLastSeenModel? = null

    init {
        // The name if present, else the email, else an empty string.
        view.setFullName(contact.name ?: contact.email.orEmpty())
        interactor.actionsState.observe { view.setActions(it) }
        // An empty list clears the section instead of showing it empty; person options follow the
        // same rule.
        interactor.infoItemsState.observe { if (it.isEmpty()) view.clearAdditionalInfo() else view.showAdditionalInfo(it) }
        interactor.personOptionsState.observe { if (it.isEmpty()) view.hidePersonOptions() else view.showPersonOptions(it) }
        interactor.lastSeenState.observe {
            lastSeen = it.model
            view.showLastSeen(it.model)
        }
        interactor.existingContactsState.observe { view.showFilterAlreadyExistToast(it.count, it.emails) }
        interactor.filterState.observe { view.createFilter(it.account, it.email) }
        interactor.saveContactState.observe { view.saveContact(it.contactInfo) }
        // Called after every observer is registered, so states the interactor publishes once it
        // runs find the view already wired.
        interactor.start()
    }

    override fun onInfoItemClicked(item: AdditionalInfoItem) {
        // Only mail and phone rows react; any other AdditionalInfoItem matches no branch, and the
        // tap does nothing.
        when (item) {
            is MainInfoItem.Mail -> view.showEmailOptions()
            is MainInfoItem.Phone -> view.showPhoneOptions(item.value)
        }
    }

    override fun onOptionClicked(option: ContactOption) {
        // Without an email the letter and file searches have nothing to search by, so the tap is
        // dropped.
        val email = contact.email ?: return
        when (option) {
            is ContactOption.LettersOption -> view.searchMailsFromContact(email)
            is ContactOption.FilesOption -> view.searchMailsWithAttachments(email)
            is ContactOption.InfoOption -> {}
        }
    }

    override fun onActionClicked(action: Action) {
        // Unlike in onOptionClicked, a missing email does not stop the action: write and copy then
        // receive an empty string.
        val email = contact.email.orEmpty()
        when (action) {
            Action.WriteEmail, Action.ExtraWriteEmail -> view.shareContact(email)
            Action.VoiceCall -> view.callContact(false, contact, lastSeen)
            Action.VideoCall -> view.callContact(true, contact, lastSeen)
            // The flag passed says whether to mute, so turning notifications on unmutes.
            Action.TurnOnNotification -> interactor.muteNotification(false)
            Action.TurnOffNotification -> interactor.muteNotification(true)
            Action.AddFilter -> interactor.initFilterItems()
            Action.SaveContact -> interactor.initSaveContactState()
            Action.CopyEmail -> view.copyEmail(email)
            Action.More -> view.showActionsMoreOptions()
            is Action.CopyPhone -> view.copyPhone(action.phone)
            is Action.PhoneCall -> view.dialPhone(action.phone)
        }
    }
}
