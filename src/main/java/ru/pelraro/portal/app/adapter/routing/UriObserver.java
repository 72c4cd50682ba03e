package ru.pelraro.portal.app.adapter.routing;

import android.net.Uri;

/**
 * A portal app's receiver of the links routed to it.
 */
public interface UriObserver {

    void onUriReceived(Uri uri);
}
