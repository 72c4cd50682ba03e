package ru.pelraro.auth.sdk;

/** Stand-in for the MailRu auth SDK's failed sign-in (the SDK is not served): why it failed. */
public class AuthError {
    private final String errorReason;

    public AuthError(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
