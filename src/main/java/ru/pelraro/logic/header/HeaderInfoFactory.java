package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailMessage;

/**
 * Makes the header of a letter from the letter itself or from another header.
 */
public final class HeaderInfoFactory {
    private HeaderInfoFactory() {
    }

    public static HeaderInfo fromMessage(MailMessage message) {
        return new HeaderInfo(message.getMailMessageId(), message.getAccountName(), message.getFolderId(),
                message.getFrom(), message.getSubject());
    }

    public static HeaderInfo fromHeader(HeaderInfo header) {
        return header == null ? null : new HeaderInfo(header.getMailMessageId(), header.getAccountName(),
                header.getFolderId(), header.getFrom(), header.getSubject());
    }
}
