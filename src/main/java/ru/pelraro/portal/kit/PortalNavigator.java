package ru.pelraro.portal.kit;

import android.app.Activity;
import android.content.Intent;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.search.entry.SearchEntry;
import ru.pelraro.ui.SearchActivity;

/**
 * Opens the portal's shared screens. Only what the mails list calls is here: the search, opened
 * with the entry's text.
 */
public final class PortalNavigator {

    private PortalNavigator() {
    }

    public static void openSearch(Activity activity, SearchEntry entry) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("extra_search_query", new MailboxSearch.Builder().setSearchText(entry.getQuery()).build());
        activity.startActivity(intent);
    }
}
