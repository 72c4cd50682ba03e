package ru.pelraro.logic.content;

/**
 * A string resource the configuration replaces.
 */
public class StringResEntry {
}
