package ru.pelraro.logic.content;

/**
 * A content entry of the configuration.
 */
public class ContentEntry {
}
