package ru.pelraro.data.entities;

import ru.pelraro.logic.content.AttachInformation;

/**
 * An attachment of a letter, a file sent along with it, or a part shown inside its body.
 */
public class Attach extends AttachInformation {
    private static final long serialVersionUID = 1L;

    public enum Disposition {
        ATTACHMENT, INLINE
    }

    private final Disposition disposition;

    public Attach(String id, String account, String messageId, String name, String contentType, long size,
            Disposition disposition) {
        super(id, account, messageId, name, contentType, size);
        this.disposition = disposition;
    }

    public Disposition getDisposition() {
        return disposition;
    }
}
