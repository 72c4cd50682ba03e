package ru.pelraro.data.entities;

import java.io.Serializable;

/**
 * A search in the mailbox: the text looked for in the letters' senders, subjects and snippets.
 */
public class MailboxSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String searchText;
    private String from;
    private boolean withAttachments;

    private MailboxSearch(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    /** The sender looked for, or null for any. */
    public String getFrom() {
        return from;
    }

    /** Only letters with attachments. */
    public boolean isWithAttachments() {
        return withAttachments;
    }

    /** The letters from the address. */
    public static MailboxSearch createSearchForFrom(String email) {
        MailboxSearch search = new MailboxSearch("");
        search.from = email;
        return search;
    }

    /** The letters with attachments from the address. */
    public static MailboxSearch createSearchForFromWithAttachments(String email) {
        MailboxSearch search = createSearchForFrom(email);
        search.withAttachments = true;
        return search;
    }

    public static class Builder {
        private String searchText = "";

        public Builder setSearchText(String searchText) {
            this.searchText = searchText == null ? "" : searchText;
            return this;
        }

        public MailboxSearch build() {
            return new MailboxSearch(searchText);
        }
    }
}
