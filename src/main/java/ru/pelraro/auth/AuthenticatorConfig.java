package ru.pelraro.auth;

/**
 * Switches of the sign-in: whether the OAuth2 flow is on (it is; the mail server speaks it).
 */
public final class AuthenticatorConfig {
    private static final AuthenticatorConfig INSTANCE = new AuthenticatorConfig();

    private AuthenticatorConfig() {
    }

    public static AuthenticatorConfig getInstance() {
        return INSTANCE;
    }

    public boolean isOAuth2Enabled() {
        return true;
    }
}
