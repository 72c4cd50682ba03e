package ru.pelraro.portal.app.adapter;

import ru.pelraro.portal.app.adapter.refresh.RefreshRegistry;

/** The portal's host of the apps' screens, as a screen reaches it (see PortalEventBus.findHost). */
public interface PortalHost {
    RefreshRegistry getRefreshRegistry();

    /** The control of the apps' screens; null for a host without one (the apps then use their own toolbars). */
    default ScreenController getScreenController() {
        return null;
    }
}
