package ru.pelraro.ui.fragments.view;

/**
 * A layout of a list and a letter's side panel: f tells whether a letter is in the panel, a
 * whether the panel is shown.
 */
public interface RelativeLayoutPosition {
    void f(boolean hasMailView);

    void a(boolean sidePanelVisible);
}
