package ru.pelraro.config;

import android.content.Context;

import ru.pelraro.util.log.Log;

/**
 * Makes the configuration ready before a screen reads it: the app's repository is set up with the
 * defaults where it has none.
 */
public final class ConfigurationInitializer {
    private static final Log LOG = Log.getLog(ConfigurationInitializer.class);

    private ConfigurationInitializer() {
    }

    public static void initialize(Context context) {
        ConfigurationRepository repository = ConfigurationRepository.from(context);
        if (repository.getConfiguration() == null) {
            repository.setConfiguration(new DefaultConfiguration());
        }
        LOG.d("configuration ready: " + repository.getConfiguration().getClass().getSimpleName());
    }
}
