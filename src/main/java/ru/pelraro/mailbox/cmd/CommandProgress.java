package ru.pelraro.mailbox.cmd;

/**
 * The progress of a command.
 */
public class CommandProgress {
}
