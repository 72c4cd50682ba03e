package ru.pelraro.config.dto;

/**
 * One part of the configuration as the server sends it.
 */
public class ConfigurationDto {
}
