package ru.pelraro.snackbar;

/**
 * Shows the app's snackbars: a new one, the shown one changed in place, or one put in another's
 * place.
 */
public interface SnackbarUpdater {
    /** Shows the snackbar; false when it can't be shown now. */
    boolean showSnackbar(SnackbarParams params);

    /** The shown snackbar changed in place (shown anew where it can't be changed). */
    default void updateSnackbar(SnackbarParams params) {
        showSnackbar(params);
    }

    default void replaceSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        hideSnackbar(oldParams);
        showSnackbar(newParams);
    }

    /** Shows the snackbar when it can be shown now; false otherwise. */
    default boolean offerSnackbar(SnackbarParams params) {
        return showSnackbar(params);
    }

    /** Shows an action's snackbar, then its error's. */
    default void showSnackbars(SnackbarParams actionSnack, SnackbarParams errorSnack) {
        showSnackbar(actionSnack);
        showSnackbar(errorSnack);
    }

    /** Takes the snackbar away when it is the one shown. */
    default void hideSnackbar(SnackbarParams params) {
    }
}
