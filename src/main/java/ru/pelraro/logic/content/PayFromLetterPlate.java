package ru.pelraro.logic.content;

/**
 * A plate that lets a letter's bill be paid.
 */
public enum PayFromLetterPlate {
    FINES_VIEW
}
