package ru.pelraro.ui.portal;

/** The portal host's toolbar, as the mails list drives it. */
public interface PortalToolbarHost {
    void reloadPortal();

    void selectFolder(long folderId);
}
