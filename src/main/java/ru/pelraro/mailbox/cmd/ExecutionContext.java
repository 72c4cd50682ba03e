package ru.pelraro.mailbox.cmd;

/**
 * Where a command runs.
 */
public interface ExecutionContext {
}
