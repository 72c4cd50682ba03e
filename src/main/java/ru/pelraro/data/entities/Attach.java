package ru.pelraro.data.entities;

/**
 * An attachment of a letter.
 */
public class Attach {
}
