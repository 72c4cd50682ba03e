package ru.pelraro.data.entities;

/**
 * A search in the mailbox.
 */
public class MailboxSearch {
}
