/*
 * Adapts the address book screen for hosting by a portal host that supplies a screen controller,
 * and otherwise falls back to the base fragment's layout and toolbar. When
 * `PortalEventBus.findHost(this)` yields a controller, the fragment swaps in the portal layout,
 * inflates its own toolbar and attaches it to the controller under the key "AddressBook". Setting
 * the `toolbar` field in `setupToolbar` is what later makes `showSearchIcon` take the portal
 * branch. `onPortalResume` and `onPortalPause` re-register and pause presenter wrappers under that
 * same key. `newInstance` packs the argument that the `showSearchIcon` property reads back.
 */
package ru.pelraro.ui.addressbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.portal.app.adapter.PortalPresenterWrapper
import ru.pelraro.portal.app.adapter.locator.PortalEventBus
import ru.pelraro.portal.app.adapter.listener.PortalPresenterListener
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegateFactory

class AddressBookFragment : BaseAddressBookFragment() {

    /**
     * Assigned only in the portal branch of setupToolbar; while it stays null, showSearchIcon
     * defers to the base class.
     */
    private var toolbar: CustomToolbar? = null

    /**
     * Yields false when there are no arguments or the key is absent.
     */
    private val showSearchIcon: Boolean get() = arguments?.getBoolean("search_icon_enabled_extra", false) ?: false

    override fun showSearchIcon() {
        val toolbar = this.toolbar
        if (toolbar == null) {
            super.showSearchIcon()
            return
        }
        // If the toolbar has no search icon view the assignment is skipped, but the analytics
        // event below is still reported.
        toolbar.findViewById<ImageView>(R.id.icon_search)?.isVisible = true
        MailAppDependencies.analytics(context).onContactsSearchIconShown("Portal")
    }

    override fun getLayoutResId(): Int {
        // Uses the same host and controller lookup as setupToolbar, so the layout and toolbar
        // choices agree only if the host state is the same on both calls.
        return if (PortalEventBus.findHost(this)?.getScreenController() == null) {
            super.getLayoutResId()
        } else {
            R.layout.portal_address_book
        }
    }

    override fun setupToolbar(rootView: View) {
        val screenController = PortalEventBus.findHost(this)?.getScreenController()
        if (screenController == null) {
            super.setupToolbar(rootView)
        } else {
            val toolbar = LayoutInflater.from(requireContext())
                    .inflate(R.layout.address_book_portal_toolbar, null, false) as CustomToolbar
            this.toolbar = toolbar
            toolbar.setTitle(R.string.contacts)
            val configuration = getToolbarConfiguration()
            val toolbarManager = ToolbarDelegateFactory().create(requireActivity(), configuration, toolbar)
            screenController.attach("AddressBook",
                    toolbar, ToolbarCallback(toolbar, configuration, toolbarManager))
            toolbarManager.refresh()
            toolbar.setToolbarPadding(0, configuration.topInset)
            toolbar.setToolbarMargins(configuration.startInset, 0, 0, 0)
            val iconSearch = toolbar.findViewById<ImageView>(R.id.icon_search)
            // By now this.toolbar is assigned, so the showSearchIcon call takes the portal branch
            // instead of the base one.
            if (shouldShowSearchIcon()) {
                showSearchIcon()
                iconSearch.setImageResource(toolbarManager.searchConfig.iconResId)
                iconSearch.setOnClickListener {
                    getSearchPresenter().openSearch()
                    MailAppDependencies.analytics(context).onContactsSearchIconClicked("Portal")
                }
            }
        }
    }

    override fun shouldShowSearchIcon() = showSearchIcon

    override fun onPortalResume() {
        val screenController = PortalEventBus.findHost(this)
                ?.getScreenController()
        // Drops any earlier registration under the key before registering wrappers around the
        // current presenter, so repeated resumes leave one registration.
        screenController?.release("AddressBook")
        screenController?.register("AddressBook", PortalPresenterWrapper(getPresenter()),
                PortalPresenterListener(getPresenter())
        )
    }

    override fun onPortalPause() {
        PortalEventBus.findHost(this)?.getScreenController()?.pause("AddressBook")
    }

    companion object {
        fun newInstance(callContactEnabled: Boolean,
                searchIconEnabled: Boolean) =
                AddressBookFragment().apply {
                    Bundle().apply {
                        // Only "search_icon_enabled_extra" is read in this class, through the
                        // showSearchIcon property.
                        putSerializable("address_book_listener", BrowseContactAddressBookListener)
                        putBoolean("call_contact_enabled_listener", callContactEnabled)
                        putBoolean("search_icon_enabled_extra", searchIconEnabled)
                    }.let { setArguments(it) }
                }
    }
}
