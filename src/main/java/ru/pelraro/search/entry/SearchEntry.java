package ru.pelraro.search.entry;

import java.io.Serializable;

/** Where a portal search starts from: the text it opens with (empty from the mails list). */
public class SearchEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String query;

    private SearchEntry(String query) {
        this.query = query;
    }

    public static SearchEntry create() {
        return new SearchEntry("");
    }

    public String getQuery() {
        return query;
    }
}
