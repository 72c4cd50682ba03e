package ru.pelraro.portal.app.adapter.web;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.portal.app.adapter.routing.UriHandler;

/**
 * App links of the form {@code <scheme>://browser?url=<web link>} open the web link in the browser.
 */
public class BrowserUriHandler implements UriHandler {

    private final Context context;

    public BrowserUriHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Uri uri) {
        return "browser".equals(uri.getAuthority()) && uri.getQueryParameter("url") != null;
    }

    @Override
    public void handle(Uri uri) {
        WebLinkHandler.openInBrowser(context, Uri.parse(uri.getQueryParameter("url")));
    }
}
