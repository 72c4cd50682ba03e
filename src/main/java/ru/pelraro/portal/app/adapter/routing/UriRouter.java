package ru.pelraro.portal.app.adapter.routing;

import android.net.Uri;

/**
 * Hands links to the handler or the portal app they are meant for.
 */
public interface UriRouter {

    void route(Uri uriLink);

    void subscribe(String appId, UriObserver observer, boolean enabled);
}
