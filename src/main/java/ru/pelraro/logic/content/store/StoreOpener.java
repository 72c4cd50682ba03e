package ru.pelraro.logic.content.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the app store, or its web link when there is no store.
 */
public class StoreOpener {
    private final Context context;
    private String link;

    public StoreOpener(Context context) {
        this.context = context.getApplicationContext();
    }

    public StoreOpener withLink(String link) {
        this.link = link;
        return this;
    }

    public void open(String packageName) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (store.resolveActivity(context.getPackageManager()) == null && link != null) {
            store = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(store);
        } catch (ActivityNotFoundException e) {
            // neither a store nor a browser: nothing opens
        }
    }
}
