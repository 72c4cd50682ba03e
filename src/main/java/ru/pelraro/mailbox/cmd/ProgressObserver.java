package ru.pelraro.mailbox.cmd;

/**
 * Observes the progress of a command.
 */
public interface ProgressObserver<T> {
    void onProgressUpdate(T progress);
}
