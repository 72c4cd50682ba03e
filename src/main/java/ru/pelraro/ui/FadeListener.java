package ru.pelraro.ui;

/**
 * Fades the screen's content in or out around the bottom toolbar's drawers.
 */
public interface FadeListener {
    void fadeIn();

    void fadeOut();
}
