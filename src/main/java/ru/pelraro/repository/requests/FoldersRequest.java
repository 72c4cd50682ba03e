package ru.pelraro.repository.requests;

/**
 * A request for the folders.
 */
public interface FoldersRequest {
}
