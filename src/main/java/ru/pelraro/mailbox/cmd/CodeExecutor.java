package ru.pelraro.mailbox.cmd;

/**
 * Where a command's work runs.
 */
public interface CodeExecutor {
    void execute(Runnable task);
}
