/*
 * Opens http and https links by sending a view intent to a browsable activity. The static opener
 * is shared with the browser-link handler in this package.
 */
package ru.pelraro.portal.app.adapter.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.pelraro.portal.app.adapter.routing.UriHandler;

/**
 * Web links (http and https) open in the browser.
 */
public class WebLinkHandler implements UriHandler {

    private final Context context;

    public WebLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandle(Uri uri) {
        // The comparison is case-sensitive, so a scheme written in capitals does not match.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    @Override
    public void handle(Uri uri) {
        openInBrowser(context, uri);
    }

    static void openInBrowser(Context context, Uri uri) {
        // NEW_TASK is needed because the context may be one that is not an activity, and such a
        // context cannot start an activity without that flag.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no browser on the device: the link is dropped
        }
    }
}
