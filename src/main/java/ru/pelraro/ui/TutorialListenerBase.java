package ru.pelraro.ui;

import ru.pelraro.ui.fragments.tutorial.AvatarParams;

/**
 * Shows, moves and hides the edit-mode slide tutorial over the list's avatars.
 */
public interface TutorialListenerBase {
    void showSlideTutorial(AvatarParams avatars);

    void updateSlideTutorial(AvatarParams avatars);

    void hideSlideTutorial();
}
