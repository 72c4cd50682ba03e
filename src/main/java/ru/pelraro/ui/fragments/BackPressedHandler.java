package ru.pelraro.ui.fragments;

/** A fragment that takes the back press first; true when it handled it. */
public interface BackPressedHandler {
    boolean onBackPressed();
}
