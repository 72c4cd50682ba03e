package ru.pelraro.config;

/**
 * Settings of single features.
 */
public class FeatureSettings {
}
