package ru.pelraro.logic.content;

/**
 * A letter as a thread or list shows it.
 */
public interface MailThreadItem<T> extends MailListItem<T> {
    String getMailMessageId();

    long getFolderId();
}
