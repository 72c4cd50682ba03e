package ru.pelraro.ui.fragments.view.toolbarhost.delegate;

/** The host that hands its screens the toolbar delegate (the portal host). */
public interface TutorialListener {
    ToolbarDelegate getToolbarDelegate();
}
