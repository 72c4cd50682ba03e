package ru.pelraro.data.entities;

/**
 * A mail filter.
 */
public class Filter {
}
