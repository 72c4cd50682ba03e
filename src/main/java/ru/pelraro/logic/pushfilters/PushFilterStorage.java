package ru.pelraro.logic.pushfilters;

/**
 * Keeps whether a push filter's folder is notified (true) or muted (false).
 */
public interface PushFilterStorage {
    void mark(PushFilter filter, boolean enabled);
}
