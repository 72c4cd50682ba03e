package ru.pelraro.logic.content;

/**
 * A cache of content.
 */
public interface ContentCache {
}
