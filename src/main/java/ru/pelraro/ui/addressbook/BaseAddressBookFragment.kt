/*
 * Connects a ContactsListAdapter to an AddressBookPresenter, which observes the actions' streams
 * and feeds them to the adapter. The presenter is built in onCreate together with the tap handling
 * from the arguments. It runs from onStart to onStop. onCreateView attaches the adapter, an
 * empty-list decoration and the search field's filter, then calls setupToolbar. Subclasses may
 * replace the layout, the search icon and the portal resume and pause hooks.
 */
package ru.pelraro.ui.addressbook

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.interactor.AppInteractorFactory
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.addressbook.actions.AddressBookActions
import ru.pelraro.ui.addressbook.actions.provider.ContactActionsProvider
import ru.pelraro.ui.addressbook.model.AddressBookContact
import ru.pelraro.ui.addressbook.model.ContactViewState
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration

/**
 * The address book list: the account's contacts with when their users were last seen, the
 * placeholder while there are none, a search over them. A tap hands the contact to the listener of
 * the arguments ("address_book_listener"), a long press calls it when calls are on
 * ("call_contact_enabled_listener").
 */
abstract class BaseAddressBookFragment : Fragment() {

    /** Shows the address book's data on the list while the screen is started. */
    internal class AddressBookPresenter(private val actions: AddressBookActions, private val adapter: ContactsListAdapter) {
        /**
         * Observers are registered when the presenter is built, before start. Only view states
         * request last-seen info; contact states just redraw the list.
         */
        init {
            actions.getViewStates().observe { show(it.contacts, true) }
            actions.getContactStates().observe { show(it.contacts, false) }
            // The loading footer shows only for Loading; Empty hides it.
            actions.getStatusStates().observe { adapter.setFooterShown(it == AddressBookActions.StatusAction.Loading) }
        }

        private fun show(contacts: List<ContactViewState>, loadLastSeen: Boolean) {
            // Each arriving list hides the footer before the rows are replaced.
            adapter.setFooterShown(false)
            adapter.setContacts(contacts)
            if (loadLastSeen) actions.loadUsersLastSeenInfo(contacts)
        }

        /**
         * Starts the actions before asking for the first contacts.
         */
        fun start() {
            actions.start()
            actions.initContacts()
        }

        fun stop() = actions.stop()
    }

    /** Opens the search field over the list; the list shows the contacts that match. */
    inner class SearchPresenter {
        /**
         * Does nothing when the fragment has no view, before onCreateView or after its view is
         * destroyed.
         */
        fun openSearch() {
            val field = view?.findViewById<EditText>(R.id.address_book_search) ?: return
            field.isVisible = true
            field.requestFocus()
        }
    }

    private val adapter = ContactsListAdapter()
    /**
     * Assigned in onCreate; reading it earlier through getPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: AddressBookPresenter
    private val searchPresenter = SearchPresenter()

    internal fun getPresenter(): AddressBookPresenter = presenter

    fun getSearchPresenter(): SearchPresenter = searchPresenter

    open fun getLayoutResId(): Int = R.layout.address_book

    open fun shouldShowSearchIcon(): Boolean = false

    /**
     * Only makes the icon visible; unlike setupToolbar it attaches no click handler.
     */
    open fun showSearchIcon() {
        view?.findViewById<ImageView>(R.id.icon_search)?.isVisible = true
    }

    /** The screen's own toolbar, titled, with the search icon when it is on. */
    open fun setupToolbar(rootView: View) {
        // Layouts without this toolbar skip the whole setup, including the search icon.
        val toolbar = rootView.findViewById<CustomToolbar>(R.id.address_book_toolbar) ?: return
        toolbar.setTitle(R.string.contacts)
        val icon = rootView.findViewById<ImageView>(R.id.icon_search)
        if (shouldShowSearchIcon()) {
            icon.isVisible = true
            icon.setOnClickListener { searchPresenter.openSearch() }
        }
    }

    open fun onPortalResume() {}

    open fun onPortalPause() {}

    /**
     * Builds a new configuration on every call from the same fixed values.
     */
    fun getToolbarConfiguration(): ToolbarConfiguration = ToolbarConfiguration(Color.WHITE, Color.BLACK, 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AddressBookPresenter(ContactActionsProvider(AppInteractorFactory(requireContext())).getActions(), adapter)
        // The safe cast gives null when the argument is missing or has another type, and taps then
        // reach nobody.
        val listener = arguments?.getSerializable("address_book_listener") as? SerializableAddressBookListener
        // Without arguments, calls count as off.
        val callsOn = arguments?.getBoolean("call_contact_enabled_listener", false) ?: false
        // A contact with no last-seen info is handed on with UserLastSeenModel(0, false, null). A
        // long press while calls are off does nothing.
        adapter.onContactClicked = { state, longPress ->
            val contact = AddressBookContact(state.contact, state.lastSeen ?: UserLastSeenModel(0, false, null))
            if (!longPress) listener?.onContactSelected(contact, activity)
            else if (callsOn) listener?.onCallContact(contact, activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(getLayoutResId(), container, false)
        val list = root.findViewById<RecyclerView>(R.id.address_book_list)
        list.layoutManager = LinearLayoutManager(root.context)
        list.adapter = adapter
        // The decoration is given the adapter so it can tell when there are no contacts to show.
        list.addItemDecoration(EmptyContactsDecoration(adapter))
        root.findViewById<EditText>(R.id.address_book_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit refilters the adapter's current contacts against the new text.
            override fun afterTextChanged(s: Editable) = adapter.setFilter(s.toString())
        })
        setupToolbar(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Starts the presenter each time the fragment becomes visible; onStop stops it.
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        // The portal hook runs after the fragment has resumed.
        onPortalResume()
    }

    override fun onPause() {
        // The portal hook runs before the fragment pauses.
        onPortalPause()
        super.onPause()
    }

    override fun onStop() {
        // The actions are stopped before the fragment itself stops.
        presenter.stop()
        super.onStop()
    }
}
