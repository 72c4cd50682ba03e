package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' CredentialsClient (Credentials API, not served): the hint picker is
 * {@link HintPickerActivity}, which offers the device account's phone numbers from the stand-in server.
 */
public class CredentialsClient {
    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent(context, HintPickerActivity.class)
                .putExtra(HintPickerActivity.EXTRA_PHONES, request.phoneNumbers);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
