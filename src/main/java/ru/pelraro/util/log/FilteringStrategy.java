package ru.pelraro.util.log;

/**
 * How log text is cleaned before it is written.
 */
public interface FilteringStrategy {

    /** One rule: gives the text back with what it covers masked. */
    interface Constraint {
        String apply(String text);
    }
}
