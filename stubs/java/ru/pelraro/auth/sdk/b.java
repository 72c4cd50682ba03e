package ru.pelraro.auth.sdk;

/** Stand-in for the MailRu auth SDK's sign-in result (the SDK is not served): a() the code, b() the PKCE verifier. */
public class b {
    private final String code;
    private final String codeVerifier;

    public b(String code, String codeVerifier) {
        this.code = code;
        this.codeVerifier = codeVerifier;
    }

    public String a() {
        return code;
    }

    public String b() {
        return codeVerifier;
    }
}
