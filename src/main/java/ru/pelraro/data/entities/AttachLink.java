package ru.pelraro.data.entities;

import ru.pelraro.logic.content.AttachInformation;

/**
 * An attachment of a letter kept on the server and given as a link (a large file).
 */
public class AttachLink extends AttachInformation {
    private static final long serialVersionUID = 1L;

    public AttachLink(String id, String account, String messageId, String name, String contentType, long size) {
        super(id, account, messageId, name, contentType, size);
    }
}
