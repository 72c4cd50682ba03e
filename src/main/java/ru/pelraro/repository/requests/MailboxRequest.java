package ru.pelraro.repository.requests;

/**
 * A request on the mailbox.
 */
public interface MailboxRequest {
}
