package ru.pelraro.async.observe;

import kotlinx.coroutines.Deferred;

/**
 * The result of a request to the mail data, delivered when it is ready: the command that makes it
 * and its future result.
 */
public interface ObservableResult<T> {

    Deferred<T> future();

    Object command();

    /** The contact card's name for {@link #future()}. */
    default Deferred<T> getTask() {
        return future();
    }

    default Object getCommand() {
        return command();
    }
}
