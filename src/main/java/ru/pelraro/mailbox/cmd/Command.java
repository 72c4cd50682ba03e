package ru.pelraro.mailbox.cmd;

/**
 * A unit of work on the mail data.
 */
public class Command<P, R> {
}
