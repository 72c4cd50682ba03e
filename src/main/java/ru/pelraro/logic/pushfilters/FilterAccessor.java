package ru.pelraro.logic.pushfilters;

/**
 * Access to the push filters.
 */
public interface FilterAccessor {
    /** The filter of an account's folder as it stands now. */
    PushFilter findFilter(String account, long folderId);
}
