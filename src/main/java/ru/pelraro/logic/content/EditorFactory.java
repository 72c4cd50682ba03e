package ru.pelraro.logic.content;

import java.io.Serializable;
import java.util.List;

/**
 * The mails and threads an edit works on, by id.
 */
public interface EditorFactory extends Serializable {
    List<String> getMailsIds();

    List<String> getThreadsIds();
}
