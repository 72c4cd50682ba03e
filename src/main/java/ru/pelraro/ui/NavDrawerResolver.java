package ru.pelraro.ui;

/**
 * Closes the screen's navigation drawer.
 */
public interface NavDrawerResolver {
    void closeDrawer();

    /** The drawer view (the bottom toolbar's screens open it); none by default. */
    default android.view.View getNavigationDrawer() {
        return null;
    }
}
