package ru.pelraro.ui.fragments.view.appbar.base;

import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;

/** A screen whose toolbar follows the app's theme. */
public interface ToolbarThemeHost {
    ToolbarConfiguration getToolbarConfiguration();

    ToolbarDelegate getToolbarDelegate();
}
