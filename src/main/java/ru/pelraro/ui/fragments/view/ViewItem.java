package ru.pelraro.ui.fragments.view;

/**
 * An address as the mail views show it.
 */
public interface ViewItem {
}
