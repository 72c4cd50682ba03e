package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * A request for the smart replies to a letter of a thread.
 */
public class SmartReplyRequest {
    private final String messageId;
    private final String threadId;

    public SmartReplyRequest(String messageId, String threadId) {
        this.messageId = messageId;
        this.threadId = threadId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getThreadId() {
        return threadId;
    }
}
