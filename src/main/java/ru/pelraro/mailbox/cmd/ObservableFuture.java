package ru.pelraro.mailbox.cmd;

/**
 * A result that comes later.
 */
public interface ObservableFuture<T> {
}
