package ru.pelraro.ui;

/** A screen of the slide stack: its width and whether it can be dragged or swiped away. */
public interface SlideStackHost {
    int getSlideStackWidth();

    boolean isDragEnabled();

    boolean isSwipeEnabled();
}
