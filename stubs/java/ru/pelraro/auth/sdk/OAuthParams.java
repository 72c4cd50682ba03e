package ru.pelraro.auth.sdk;

/**
 * Stand-in for the MailRu auth SDK's OAuth client parameters (the SDK is not served): the client id
 * and redirect URL an app registered with.
 */
public class OAuthParams {
    private final String clientId;
    private final String redirectUrl;

    public OAuthParams(String clientId, String redirectUrl) {
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
