package ru.pelraro.data.entities;

import java.io.Serializable;
import java.util.Date;

import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType;

/**
 * A letter as the lists show it: its ids, folder, addresses, subject, snippet, date and flags.
 * The body is read with {@link #getBody()} when the letter was loaded in full.
 */
public class MailMessage implements Serializable, MailItem<MailMessage> {
    private final long id;
    private final String accountName;
    private final String messageId;
    private final long folderId;
    private final String from;
    private final String to;
    private final String subject;
    private final String snippet;
    private final String body;
    private final Date date;
    private boolean unread;
    private final int attachmentsCount;
    private final String threadId;
    private MailPaymentsMeta mailPaymentsMeta;

    public MailMessage(long id, String accountName, String messageId, long folderId, String from, String to,
            String subject, String snippet, String body, Date date, boolean unread, int attachmentsCount, String threadId) {
        this.id = id;
        this.accountName = accountName;
        this.messageId = messageId;
        this.folderId = folderId;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.snippet = snippet;
        this.body = body;
        this.date = date;
        this.unread = unread;
        this.attachmentsCount = attachmentsCount;
        this.threadId = threadId;
    }

    public long getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getMailMessageId() {
        return messageId;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean hasAttachments() {
        return attachmentsCount > 0;
    }

    public int getAttachmentsCount() {
        return attachmentsCount;
    }

    /** A fine's payment data (its place), or null for a letter that carries none. */
    public MailPaymentsMeta getMailPaymentsMeta() {
        return mailPaymentsMeta;
    }

    public void setMailPaymentsMeta(MailPaymentsMeta mailPaymentsMeta) {
        this.mailPaymentsMeta = mailPaymentsMeta;
    }

    /** The thread the letter is in, or null. */
    public String getThreadId() {
        return threadId;
    }

    /** A newsletter is a letter that smart sort put among the mailings. */
    @Override
    public boolean isNewsletter() {
        return folderId == MetaThreadType.MAILINGS.getFolderId();
    }

    @Override
    public String toString() {
        return "MailMessage{" + messageId + ", " + subject + (unread ? ", unread" : "") + "}";
    }
}
