package ru.pelraro.ui.bottombar;

/**
 * The bar's movement that an animation step belongs to.
 */
public enum AnimationType {
    SHOW,
    HIDE
}
