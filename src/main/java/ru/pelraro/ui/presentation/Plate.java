package ru.pelraro.ui.presentation;

/**
 * A plate shown in a letter.
 */
public interface Plate {
}
