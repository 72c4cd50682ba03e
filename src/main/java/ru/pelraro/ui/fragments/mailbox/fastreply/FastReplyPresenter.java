package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * What is done with a tapped smart-reply bubble, as it is reported.
 */
public interface FastReplyPresenter {
    void onReplyClicked();

    void onEditOpened();

    void onReplySent();
}
