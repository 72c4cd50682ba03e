/*
 * Describes the address book as an app entry with a fixed icon, title and name. It is always
 * enabled, registers no features and does nothing on select or deselect. createFragment reads two
 * flags at call time: call-contact comes from the address book meta feature, and the search icon
 * comes from whether the portal kit knows the current account.
 */
package ru.pelraro.ui.addressbook.cache

import android.content.Context

import androidx.fragment.app.Fragment

import com.my.mail.R

import ru.pelraro.accounts.current.CurrentAccount
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.MetaThreadFeature
import ru.pelraro.portal.app.adapter.AppEntry
import ru.pelraro.portal.app.adapter.feature.FeatureRegistrar
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.ui.addressbook.AddressBookFragment

class AddressBookFeature(private val appContext: Context) : AppEntry {

    private fun isPortalAccountAvailable(): Boolean {
        // The account map is fetched before the blank check, so it is read even when the current
        // account is blank.
        val accountMap = PortalKit.getInstance().getAccounts()
        val account = CurrentAccount.get()
        // True only for a non-blank current account that is also a key in the portal kit's map.
        return account.isNotBlank() && accountMap.containsKey(account)
    }
    private fun isAddressBookFeatureEnabled(): Boolean {
        return CommonDataManager.from(appContext).isFeatureAvailable(MetaThreadFeature.ADDRESS_BOOK, appContext)
    }

    override fun getIconRes(): Int = R.drawable.ic_for_chooses_addressbook

    override fun getTitleRes(): Int = R.string.contacts_adapter_name

    override fun isEnabled(): Boolean = true

    override fun registerFeatures(context: Context, featureRegistrar: FeatureRegistrar) {
    }

    /**
     * Both flags are computed anew for each fragment, so a changed setting reaches the next
     * fragment created.
     */
    override fun createFragment(): Fragment {
        return AddressBookFragment.newInstance(
            callContactEnabled = isAddressBookFeatureEnabled(),
            searchIconEnabled = isPortalAccountAvailable()
        )
    }

    override val name: String
        get() = "AddressBook"

    override fun onSelected() {}

    override fun onDeselected() {}
}
