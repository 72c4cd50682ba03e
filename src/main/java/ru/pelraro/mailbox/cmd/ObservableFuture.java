package ru.pelraro.mailbox.cmd;

/**
 * A result that comes later: wait for it, map it, or have it handed to an observer on the main
 * thread.
 */
public interface ObservableFuture<T> {

    /** Waits for the result; a failure of the work is thrown again here. */
    T get() throws InterruptedException;

    <O> ObservableFuture<O> map(Mapper<T, O> mapper);

    /** The observer gets the result (or the failure) on the main thread. */
    void observe(Observer<T> observer);

    interface Mapper<I, O> {
        O map(I input);
    }

    interface Observer<T> {
        void onDone(T result);

        default void onError(Throwable error) {
        }
    }
}
