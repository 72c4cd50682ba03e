package ru.pelraro.logic.pushfilters;

/**
 * Access to the push filters.
 */
public interface FilterAccessor {
}
