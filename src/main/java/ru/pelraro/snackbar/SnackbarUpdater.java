package ru.pelraro.snackbar;

/**
 * Shows the app's snackbars: a new one, the shown one changed in place, or one put in another's
 * place.
 */
public interface SnackbarUpdater {
    /** Shows the snackbar; false when it can't be shown now. */
    boolean showSnackbar(SnackbarParams params);

    void updateSnackbar(SnackbarParams params);

    void replaceSnackbar(SnackbarParams oldParams, SnackbarParams newParams);

    /** Takes the snackbar away when it is the one shown. */
    default void hideSnackbar(SnackbarParams params) {
    }
}
