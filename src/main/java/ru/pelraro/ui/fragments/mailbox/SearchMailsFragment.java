package ru.pelraro.ui.fragments.mailbox;

/**
 * The mails search's names for what a search looks for (passed as the search screen's
 * "extra_search_type").
 */
public final class SearchMailsFragment {
    private SearchMailsFragment() {
    }

    public enum SearchType {
        TEXT, FROM
    }
}
