package com.google.android.gms.auth.api.credentials;

import android.content.Context;

/** Stand-in for Google Play services' Credentials entry (Credentials API, not served). */
public final class Credentials {
    private Credentials() {
    }

    public static CredentialsClient getClient(Context context, CredentialsOptions options) {
        return new CredentialsClient(context.getApplicationContext());
    }
}
