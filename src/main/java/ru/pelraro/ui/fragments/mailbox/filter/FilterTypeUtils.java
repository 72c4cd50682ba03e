/*
 * A null filter counts as ALL, so callers need no separate null check.
 */
package ru.pelraro.ui.fragments.mailbox.filter;

public final class FilterTypeUtils {

    private FilterTypeUtils() {
    }

    public static boolean isAllMails(FilterType type) {
        return type == null || type == FilterType.ALL;
    }
}
