package ru.pelraro.ui.fragments.view.tutorial;

import android.view.View;

import kotlin.Pair;

/** A tutorial over a screen, pointing at its views. */
public final class TutorialView {
    private TutorialView() {
    }

    public interface Host {
        void focusViewById(int id);

        /** The view and its place in the window. */
        Pair<View, int[]> findViewWithLocation(int id);
    }
}
