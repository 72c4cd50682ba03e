package ru.pelraro.ui.fragments.adapter;

/**
 * What a list's plates hand back to the list: a reply to send at once, or to edit first.
 */
public interface MailsListDelegate<T> {
    void editReply(String reply, boolean openKeyboard);

    void sendReply(String reply);
}
