package ru.pelraro.mailbox.cmd;

/**
 * A command on the mailbox.
 */
public class MailboxCommand<P, R> {
}
