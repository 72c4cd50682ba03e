package ru.pelraro.general;

/**
 * General settings of the app.
 */
public class GeneralConfig {
}
