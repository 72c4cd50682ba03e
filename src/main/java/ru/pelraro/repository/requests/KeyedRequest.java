package ru.pelraro.repository.requests;

/**
 * A request for one item by its key.
 */
public interface KeyedRequest<K, V> {
}
