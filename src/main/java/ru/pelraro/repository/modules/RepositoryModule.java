package ru.pelraro.repository.modules;

/**
 * The requests on the repository.
 */
public interface RepositoryModule {
}
