package ru.pelraro.ui.portal;

/** Shows the portal host's bars (the mails list does when it attaches). */
public interface PortalBarsController {
    void showPortalBars();
}
