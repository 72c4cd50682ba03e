package ru.pelraro.logic.design;

/**
 * Whose theme is loaded.
 */
public enum ThemeType {
    MAIL
}
