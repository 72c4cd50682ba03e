package ru.pelraro.ui;

/** A host the mails list's activity implements. */
public interface ToolbarContainerHost {
    android.view.ViewGroup getToolbarContainer();
}
