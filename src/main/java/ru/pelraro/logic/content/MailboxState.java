package ru.pelraro.logic.content;

/**
 * The mailbox's state.
 */
public class MailboxState {
}
