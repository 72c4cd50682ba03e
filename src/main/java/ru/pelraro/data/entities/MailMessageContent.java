/*
 * Holds one letter's read-screen data, set once by the constructor. The attachment lists are
 * stored and returned exactly as passed, not copied. The disposition overload builds a fresh
 * filtered list from them, and the two cloud getters always return an empty list.
 */
package ru.pelraro.data.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The content of a letter as the read screen shows it: who sent it to whom, the subject, the date,
 * the body and the attachments (files, links, cloud files).
 */
public class MailMessageContent {
    private final String messageId;
    private final String account;
    private final long folderId;
    private final String from;
    private final String to;
    private final String subject;
    private final Date date;
    private final String body;
    private final List<Attach> attaches;
    private final List<AttachLink> attachLinks;

    public MailMessageContent(String messageId, String account, long folderId, String from, String to, String subject,
            Date date, String body, List<Attach> attaches, List<AttachLink> attachLinks) {
        this.messageId = messageId;
        this.account = account;
        this.folderId = folderId;
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.date = date;
        this.body = body;
        // The list is kept as passed. A null list makes the filtering overload throw when it
        // iterates.
        this.attaches = attaches;
        this.attachLinks = attachLinks;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAccount() {
        return account;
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

    public Date getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    public List<Attach> getAttachList() {
        return attaches;
    }

    public List<Attach> getAttachList(Attach.Disposition disposition) {
        // Builds a new list on each call and keeps the original order. For example, attaches
        // [INLINE a, ATTACHMENT b, INLINE c] filtered by INLINE gives [a, c]. With no match the
        // result is empty.
        List<Attach> out = new ArrayList<>();
        for (Attach attach : attaches) {
            if (attach.getDisposition() == disposition) out.add(attach);
        }
        return out;
    }

    public List<AttachLink> getAttachLinksList() {
        return attachLinks;
    }

    /** Files of the sender's cloud: the mail server sends none. */
    public List<AttachLink> getAttachmentsCloud() {
        // Collections.emptyList is shared and immutable, so a caller cannot add to it.
        return Collections.emptyList();
    }

    public List<AttachLink> getAttachmentsCloudStock() {
        return Collections.emptyList();
    }
}
