package ru.pelraro.util;

import android.content.Context;
import android.content.res.Configuration;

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
        ru.pelraro.config.Configuration configuration = ConfigurationRepository.from(context).getConfiguration();
        ru.pelraro.config.Configuration.DarkThemeConfig config = configuration == null ? null : configuration.getDarkThemeConfig();
        return config == null ? null : config.getThemeSetting();
    }

    public static boolean isSystemDarkTheme(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public enum DarkThemeSetting {
        LIGHT, DARK
    }
}
