package ru.pelraro.ui;

import ru.pelraro.portal.kit.delegate.PortalKitDelegate;

/** The host that hands its screens the portal kit's delegate (null when it has none). */
public interface PortalKitDelegateHost {
    PortalKitDelegate getPortalKitDelegate();
}
