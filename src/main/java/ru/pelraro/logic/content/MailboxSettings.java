package ru.pelraro.logic.content;

/**
 * The mailbox's settings.
 */
public interface MailboxSettings {
}
