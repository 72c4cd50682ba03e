package ru.pelraro.util;

/**
 * The app's dark theme.
 */
public final class DarkThemeUtils {
    private DarkThemeUtils() {
    }

    public enum DarkThemeSetting {
        LIGHT, DARK
    }
}
