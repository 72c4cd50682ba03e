package com.google.android.gms.auth.api.credentials;

/** Stand-in for Google Play services' HintRequest (Credentials API, not served): which hints are asked for. */
public class HintRequest {
    final boolean phoneNumbers;

    private HintRequest(boolean phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public static class Builder {
        private boolean phoneNumbers;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumbers = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(phoneNumbers);
        }
    }
}
