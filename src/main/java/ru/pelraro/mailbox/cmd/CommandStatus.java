package ru.pelraro.mailbox.cmd;

/**
 * The outcome of a command.
 */
public class CommandStatus<T> {
}
