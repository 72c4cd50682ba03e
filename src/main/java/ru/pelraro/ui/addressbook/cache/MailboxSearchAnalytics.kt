/*
 * Wraps one mailbox search so the base class getters can read its tab, unread, attachment, date,
 * folder and category filters. sendSearchAnalytics reports those six values as a
 * user-started-search event.
 */
package ru.pelraro.ui.addressbook.cache

import android.content.Context

import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.impl.SearchAnalyticBase

class MailboxSearchAnalytics(private val mailboxSearch: MailboxSearch) : SearchAnalyticBase() {

    /**
     * The base class getters used in sendSearchAnalytics read from this search.
     */
    override fun getMailboxSearch(): MailboxSearch {
        return mailboxSearch
    }

    fun sendSearchAnalytics(context: Context) {
        MailAppDependencies.analytics(context).sendUserStartSearch(
            getTab(),
            getUnread(),
            getAttach(),
            getDate(),
            getFolder(),
            getCategory()
        )
    }
}
