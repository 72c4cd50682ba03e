package ru.pelraro.ui;

/**
 * Closes the screen's navigation drawer.
 */
public interface NavDrawerResolver {
    void closeDrawer();
}
