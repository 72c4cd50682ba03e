package ru.pelraro.ui.fragments.tutorial;

/**
 * The size the list draws its avatars in (the setting of large avatars).
 */
public enum AvatarsSize {
    SMALL,
    LARGE
}
