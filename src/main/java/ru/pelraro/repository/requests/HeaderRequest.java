package ru.pelraro.repository.requests;

/**
 * A request for a header.
 */
public interface HeaderRequest {
}
