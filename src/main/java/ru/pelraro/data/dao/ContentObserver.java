package ru.pelraro.data.dao;

/**
 * Told when any mail content (folders, letters) changes.
 */
public class ContentObserver {
    public void onChanged() {
    }
}
