package ru.pelraro.mailbox.cmd;

/**
 * Something running that can be cancelled.
 */
public interface Cancelable {
    void cancel();
}
