package ru.pelraro.ui.fragments.tutorial;

/** The list that hosts the quick actions tutorial on one of its rows. */
public interface TutorialDelegateHost {
    boolean isQuickActionsTutorialShown();
}
