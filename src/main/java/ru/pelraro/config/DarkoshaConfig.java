package ru.pelraro.config;

/**
 * Dark theme settings of web pages.
 */
public class DarkoshaConfig {
}
