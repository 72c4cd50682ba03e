package ru.pelraro.portal.kit.accounts

import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.portal.kit.PortalKit

/**
 * The portal's side of the accounts: which accounts its apps work with, kept in PortalKit.
 */
class AccountDelegate(private val kit: PortalKit) {

    fun onAccountAdded(profile: MailboxProfile) {
        kit.accounts[profile.login] = profile
    }

    fun onAccountRemoved(login: String) {
        kit.accounts.remove(login)
    }
}
