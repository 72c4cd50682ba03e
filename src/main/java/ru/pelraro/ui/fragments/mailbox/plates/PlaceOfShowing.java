package ru.pelraro.ui.fragments.mailbox.plates;

/**
 * Where a plate is shown (no place is named by the code yet).
 */
public enum PlaceOfShowing {
}
