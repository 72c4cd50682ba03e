package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google Play services' CredentialsOptions (Credentials API, not served): no options are read. */
public class CredentialsOptions {
    private CredentialsOptions() {
    }

    public static class Builder {
        public CredentialsOptions build() {
            return new CredentialsOptions();
        }
    }
}
