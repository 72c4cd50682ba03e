package ru.pelraro.util;

import android.app.Activity;

/**
 * Keeps a screen on the configured dark theme setting: when the setting has changed since the
 * screen was made, the night mode is set anew (which recreates the screen).
 */
public class DarkThemeHandler {

    private final Activity activity;

    public DarkThemeHandler(Activity activity) {
        this.activity = activity;
    }

    public void update() {
        DarkThemeUtils.applyDarkTheme(activity);
    }
}
