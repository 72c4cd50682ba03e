package ru.pelraro.logic.content;

import java.io.Serializable;
import java.util.List;

/**
 * The mails and threads an edit works on, by id.
 */
public interface EditorFactory extends Serializable {
    List<String> getMailsIds();

    List<String> getThreadsIds();

    /** The edit worked on this letter. */
    default boolean isHeaderEdited(ru.pelraro.logic.header.HeaderInfo header) {
        return getMailsIds() != null && getMailsIds().contains(header.getMailMessageId());
    }
}
