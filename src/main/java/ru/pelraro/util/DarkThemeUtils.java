package ru.pelraro.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;

/**
 * The app's dark theme: the setting the configuration chooses (none: follow the system).
 */
public final class DarkThemeUtils {
    private final Context context;

    public DarkThemeUtils(Context context) {
        this.context = context;
    }

    /** The configured setting, or null when the app follows the system. */
    public DarkThemeSetting getThemeSetting() {
        return settingOf(ConfigurationRepository.from(context).getConfiguration());
    }

    public static boolean isSystemDarkTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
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

    private static DarkThemeSetting settingOf(Configuration configuration) {
        Configuration.DarkThemeConfig config = configuration == null ? null : configuration.getDarkThemeConfig();
        return config == null ? null : config.getThemeSetting();
    }

    static int nightModeOf(Configuration configuration) {
        DarkThemeSetting setting = settingOf(configuration);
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
