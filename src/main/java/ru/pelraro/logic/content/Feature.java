package ru.pelraro.logic.content;

/**
 * A feature that may be on for an account.
 */
public interface Feature<P> {
}
