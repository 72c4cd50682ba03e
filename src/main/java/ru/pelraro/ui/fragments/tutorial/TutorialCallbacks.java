package ru.pelraro.ui.fragments.tutorial;

/**
 * The tutorials' callbacks.
 */
public interface TutorialCallbacks {

    /** Gives the edit-mode tutorial what it shows (the list's tutorial delegate). */
    interface EditModeTutorialProvider {
        boolean isPulsarShown();
    }
}
