package ru.pelraro.config.dto;

/**
 * The kind of a configuration part the server sends.
 */
public class ConfigurationType {
}
