package ru.pelraro.logic.content;

/**
 * An item of a mail list.
 */
public interface MailListItem<T> {
}
