package ru.pelraro.config;

import android.content.Context;

import ru.pelraro.utils.Locator;

/**
 * Hands out the configuration the app runs with (the defaults until another is set).
 */
public class ConfigurationRepository {
    private volatile Configuration configuration;

    public ConfigurationRepository(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationRepository from(Context context) {
        return Locator.from(context).locate(ConfigurationRepository.class);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
}
