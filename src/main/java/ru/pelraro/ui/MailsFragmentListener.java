package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * What the mails list's host hears from the list and tells it.
 */
public interface MailsFragmentListener {
    boolean isListEmpty();

    void onEditModeStarted();

    void onEditModeFinished();

    void onMessageEvent(MailViewFragment.GetMessageEvent event);

    void onListUpdated();

    boolean isInEditMode();

    int getFirstVisiblePosition();

    int getSelectedCount();

    /** The width of the toolbar's custom view (folder spinner or title). */
    int getCustomViewWidth();

    void onMailsListResumed();
}
