package ru.pelraro.ui.fragments.mailbox.fastreply;

import ru.pelraro.logic.content.MailContentManager;

/**
 * Loads the smart replies to a letter and hands them to the listener with the letter's sender.
 */
public class SmartReplyPresenter {
    private final MailContentManager dataManager;
    private final FastReplyListener.SmartReplyListener listener;

    public SmartReplyPresenter(MailContentManager dataManager, FastReplyListener.SmartReplyListener listener) {
        this.dataManager = dataManager;
        this.listener = listener;
    }

    public void loadSmartReplies(String messageId, String threadId) {
        dataManager.attachSmartReplyListener(new SmartReplyRequest(messageId, threadId), messageId,
                (request, info) -> listener.onRepliesLoaded(request.getMessageId(), info, info.getSender()));
    }
}
