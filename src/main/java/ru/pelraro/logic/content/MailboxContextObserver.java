package ru.pelraro.logic.content;

/**
 * Observes the mailbox context.
 */
public interface MailboxContextObserver {
}
