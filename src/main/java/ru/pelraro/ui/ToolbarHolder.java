package ru.pelraro.ui;

import android.graphics.drawable.Drawable;

/** A screen that lends its toolbar to its fragments. */
public interface ToolbarHolder {
    void setToolbarNavigationIcon(Drawable drawable);

    void setToolbarTag(String tag);

    CustomToolbar getToolbar();
}
