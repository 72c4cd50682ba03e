package ru.pelraro.logic.content.impl;

import ru.pelraro.data.entities.MailboxSearch;

/**
 * What the start-search analytics tell of a search: the tab it runs in (by sender or by text) and
 * its filters (unread, attachments, date, folder, category; "all" where the search sets none).
 */
public abstract class SearchAnalyticBase {

    public abstract MailboxSearch getMailboxSearch();

    public String getTab() {
        return getMailboxSearch().getFrom() != null ? "from" : "text";
    }

    public boolean getUnread() {
        return false;
    }

    public boolean getAttach() {
        return getMailboxSearch().isWithAttachments();
    }

    public String getDate() {
        return "all";
    }

    public String getFolder() {
        return "all";
    }

    public String getCategory() {
        return "all";
    }
}
