package ru.pelraro.logic.content;

/**
 * The mailbox's repository.
 */
public interface MailboxRepository {
}
