package ru.pelraro.repository.requests;

/**
 * A request that loads page by page.
 */
public interface PagedRequest<K, V> {
}
