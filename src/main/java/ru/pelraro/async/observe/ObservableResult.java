package ru.pelraro.async.observe;

/**
 * The result of a request to the mail data, delivered when it is ready.
 */
public interface ObservableResult<T> {
}
