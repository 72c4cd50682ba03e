package ru.pelraro.ui;

import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks;

/**
 * The screen that shows the mails list's tutorials: the slide tutorial's listener and the
 * edit-mode tutorial's provider.
 */
public interface TutorialHost {
    TutorialListenerBase getEditModeTutorialListener();

    TutorialCallbacks.EditModeTutorialProvider getEditModeTutorialProvider();
}
