package ru.pelraro.logic.design;

import ru.pelraro.portal.kit.theme.AppTheme;

/**
 * Takes a loaded theme.
 */
public interface ThemeLoaderListener {

    void applyTheme(AppTheme theme);
}
