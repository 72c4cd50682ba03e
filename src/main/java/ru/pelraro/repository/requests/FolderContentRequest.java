package ru.pelraro.repository.requests;

/**
 * A request for a folder's letters.
 */
public interface FolderContentRequest {
}
