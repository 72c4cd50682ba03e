package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The reply editor under a letter, as the smart-reply bubbles reach it.
 */
public interface FastReplyViewProxy {
    boolean isEditorOpened();

    void insertReply(String reply);

    void openEditor();

    void onPlateBound();
}
