package ru.pelraro;

/**
 * The OAuth client parameters as the login requests and strategies take them (the same values as
 * {@link OAuthClientParams}).
 */
public class OAuthParams2 extends OAuthClientParams {
    public OAuthParams2(String clientId, String clientSecret, String scope) {
        super(clientId, clientSecret, scope);
    }
}
