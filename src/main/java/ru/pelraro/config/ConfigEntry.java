package ru.pelraro.config;

/**
 * A named configuration entry.
 */
public class ConfigEntry {
}
