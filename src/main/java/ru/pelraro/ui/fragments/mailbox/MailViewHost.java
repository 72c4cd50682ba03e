package ru.pelraro.ui.fragments.mailbox;

/** The screen a letter's view is in. */
public interface MailViewHost {
    void onMessageIdChanged(String messageId);

    boolean isMessageShown(String messageId);

    int getHeaderTopMargin(boolean isHidden);
}
