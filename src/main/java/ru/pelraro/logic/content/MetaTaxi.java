package ru.pelraro.logic.content;

/**
 * Taxi data of a letter.
 */
public class MetaTaxi {
}
