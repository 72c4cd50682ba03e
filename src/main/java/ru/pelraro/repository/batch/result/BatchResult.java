package ru.pelraro.repository.batch.result;

/**
 * Told the outcome of a batch.
 */
public interface BatchResult {
}
