package ru.pelraro;

/**
 * An OAuth client of the mail account server: its id, secret and the scope it asks for.
 */
public class OAuthClientParams {
    private final String clientId;
    private final String clientSecret;
    private final String scope;

    public OAuthClientParams(String clientId, String clientSecret, String scope) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getScope() {
        return scope;
    }
}
