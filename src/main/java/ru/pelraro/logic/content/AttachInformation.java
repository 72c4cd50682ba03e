package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * What is known of an attachment: its id, the letter and account it belongs to, its file name,
 * content type and size.
 */
public class AttachInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String account;
    private final String messageId;
    private final String name;
    private final String contentType;
    private final long size;

    public AttachInformation(String id, String account, String messageId, String name, String contentType, long size) {
        this.id = id;
        this.account = account;
        this.messageId = messageId;
        this.name = name;
        this.contentType = contentType;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public long getSize() {
        return size;
    }
}
