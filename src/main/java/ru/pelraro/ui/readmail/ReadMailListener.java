package ru.pelraro.ui.readmail;

/**
 * The screen showing a letter: told when the letter's content is there (its id set).
 */
public interface ReadMailListener {
    void onMessageIdSet(String messageId);
}
