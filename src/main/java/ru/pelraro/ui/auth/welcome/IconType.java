package ru.pelraro.ui.auth.welcome;

/**
 * The icon of the welcome screen.
 */
public class IconType {
}
