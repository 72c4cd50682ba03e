package ru.pelraro.ui.fragments.tutorial;

import android.os.Bundle;

import ru.pelraro.config.Configuration;

/** Shows the edit-mode tutorial in the form the list's state allows (on a row, or as a slide). */
public interface EditModeTutorialPresenter {

    void onListTutorialState();

    void onSlideTutorialState();

    void onDestroy();

    void onSaveState(Bundle outState);

    /** The list that shows the tutorials. */
    interface EditModeTutorialListener {
        void onEditModeTutorialShown(Configuration.EditModeTutorialType type);

        void onEditModeTutorialHidden(Configuration.EditModeTutorialType type);

        void hidePulsar();

        boolean isTutorialActive();

        void showListTutorialIfNeeded();

        void onListChanged();

        void showQuickActionsTutorial(Configuration.QuickActionsTutorial.DesignName design);

        void dismissQuickActionsTutorial();

        void onSlideTutorialDismissed();

        void onTutorialClosed(boolean trackClose);
    }
}
