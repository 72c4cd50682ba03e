package ru.pelraro.logic.plates;

/**
 * The settings of the plates shown in letters.
 */
public class PlatesConfig {
}
