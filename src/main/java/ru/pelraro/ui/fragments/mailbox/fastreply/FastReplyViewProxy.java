package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The reply editor under a letter (the screen's reply menu), as the smart-reply bubbles reach it:
 * shown, given a reply's text, closed. The screens and the bubbles name the same calls in two
 * ways; an implementer gives one of the two sets, the other reaches it.
 */
public interface FastReplyViewProxy {
    default void onFastReplyShown() {
        openEditor();
    }

    default void onFastReplyText(String text) {
        insertReply(text);
    }

    default void onFastReplyClosed() {
    }

    default boolean isFastReplyActive() {
        return isEditorOpened();
    }

    default boolean isEditorOpened() {
        return isFastReplyActive();
    }

    default void insertReply(String reply) {
        onFastReplyText(reply);
    }

    default void openEditor() {
        onFastReplyShown();
    }

    default void onPlateBound() {
    }
}
