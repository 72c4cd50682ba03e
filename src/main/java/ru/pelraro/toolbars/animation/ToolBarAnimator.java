package ru.pelraro.toolbars.animation;

/**
 * Shows and hides the screen's toolbars (the portal host's). The mails list only hands it to its
 * mass operations panel; the host's own members come with the portal.
 */
public interface ToolBarAnimator {
}
