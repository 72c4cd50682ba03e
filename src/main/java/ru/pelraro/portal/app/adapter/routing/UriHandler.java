/*
 * The link router asks canHandle first, and a handler acts on the link in handle.
 */
package ru.pelraro.portal.app.adapter.routing;

import android.net.Uri;

public interface UriHandler {

    boolean canHandle(Uri uri);

    void handle(Uri uri);
}
