package ru.pelraro.ui.portal

import ru.pelraro.data.entities.MailboxProfile

/**
 * A screen where the user switches, adds and edits accounts.
 */
interface AccountsHost {
    fun selectProfile(profile: MailboxProfile)

    fun addAccount()

    fun editProfile(mailboxProfile: MailboxProfile)
}
