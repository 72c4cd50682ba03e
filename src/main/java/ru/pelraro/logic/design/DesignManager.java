package ru.pelraro.logic.design;

import android.content.Context;

/**
 * The app's themes: its loader hands each screen the theme of its type.
 */
public class DesignManager {

    private final ThemeLoader themeLoader;

    public DesignManager(Context context) {
        themeLoader = new ThemeLoader(context.getApplicationContext());
    }

    public ThemeLoader getThemeLoader() {
        return themeLoader;
    }
}
