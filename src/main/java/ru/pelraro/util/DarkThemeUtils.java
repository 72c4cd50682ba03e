package ru.pelraro.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;

/**
 * The app's dark theme.
 */
public final class DarkThemeUtils {
    private DarkThemeUtils() {
    }

    /**
     * Sets the app's night mode from the configured dark theme setting (following the system when
     * there is none).
     */
    public static void applyDarkTheme(Activity activity) {
        int mode = nightModeOf(ConfigurationRepository.from(activity).getConfiguration());
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    static int nightModeOf(Configuration configuration) {
        Configuration.DarkThemeConfig config = configuration == null ? null : configuration.getDarkThemeConfig();
        DarkThemeSetting setting = config == null ? null : config.getThemeSetting();
        if (setting == DarkThemeSetting.DARK) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        if (setting == DarkThemeSetting.LIGHT) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public enum DarkThemeSetting {
        LIGHT, DARK
    }
}
