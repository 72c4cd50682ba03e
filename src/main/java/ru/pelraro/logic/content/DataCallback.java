package ru.pelraro.logic.content;

/** Told when the mail data changes account. */
public interface DataCallback {
    void onDataChanged(AccountState state);
}
