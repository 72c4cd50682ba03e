package ru.pelraro.data.entities;

import java.io.Serializable;

/**
 * A search in the mailbox: the text looked for in the letters' senders, subjects and snippets.
 */
public class MailboxSearch implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String searchText;

    private MailboxSearch(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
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
