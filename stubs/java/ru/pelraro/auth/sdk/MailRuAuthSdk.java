package ru.pelraro.auth.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import stubs.oauth.ExternalSignInActivity;

/**
 * Stand-in for the MailRu auth SDK (not served): {@link #m} opens the MailRu sign-in page (the shared
 * stand-in page, over the stand-in server) for the app's OAuth client with a fresh PKCE verifier;
 * {@link #g} hands the page's result to the callback as the code and that verifier.
 */
public class MailRuAuthSdk {
    static final int REQUEST_CODE = 4510;
    private static final e_2 INSTANCE = new e_2();

    private final OAuthParams oAuthParams = new OAuthParams("vk-connect-mailru", "vkconnect://mail.ru/oauth");
    private String codeVerifier;

    MailRuAuthSdk() {
    }

    public static MailRuAuthSdk getInstance() {
        return INSTANCE;
    }

    public OAuthParams getOAuthParams() {
        return oAuthParams;
    }

    /** Starts the sign-in for the activity's result. */
    public void m(Activity activity) {
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        codeVerifier = base64(random);
        activity.startActivityForResult(ExternalSignInActivity.intent(activity, "mail_ru", oAuthParams.getClientId(),
                oAuthParams.getRedirectUrl(), challenge(codeVerifier)), REQUEST_CODE);
    }

    /** Handles the sign-in page's result; false when the result is not its own. */
    public boolean g(int requestCode, int resultCode, Intent data, f_2<b, AuthError> callback) {
        if (requestCode != REQUEST_CODE) return false;
        String code = data == null ? null : data.getStringExtra(ExternalSignInActivity.RESULT_CODE);
        if (resultCode == Activity.RESULT_OK && code != null) {
            callback.onResult(new b(code, codeVerifier));
        } else {
            String error = data == null ? null : data.getStringExtra(ExternalSignInActivity.RESULT_ERROR);
            callback.onError(new AuthError(error == null ? "canceled" : error));
        }
        return true;
    }

    static String challenge(String verifier) {
        try {
            return base64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
