package ru.pelraro.ui;

/** Told of the toolbar's back button. */
public interface ActivityNavigator {
    void onBackClick();
}
