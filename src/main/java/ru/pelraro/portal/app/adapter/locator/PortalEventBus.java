package ru.pelraro.portal.app.adapter.locator;

import androidx.fragment.app.Fragment;

import ru.pelraro.portal.app.adapter.PortalHost;
import ru.pelraro.portal.app.adapter.notifier.ContentReadyNotifier;

/**
 * Where an app's screen finds the portal: the content-ready notifier, and the portal host of a
 * fragment (its activity, when that is one). Only what the mails list calls is here.
 */
public final class PortalEventBus {

    private static final ContentReadyNotifier CONTENT_NOTIFIER = new ContentReadyNotifier();

    private PortalEventBus() {
    }

    public static ContentReadyNotifier getContentNotifier() {
        return CONTENT_NOTIFIER;
    }

    public static PortalHost findHost(Fragment fragment) {
        return fragment.getActivity() instanceof PortalHost ? (PortalHost) fragment.getActivity() : null;
    }
}
