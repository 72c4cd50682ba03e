package ru.pelraro.mailbox.cmd;

/**
 * The executors commands pick from by name ("NETWORK", "IPC", "FILE_IO", ...).
 */
public interface CommandContext {
    CodeExecutor getExecutor(String name);
}
