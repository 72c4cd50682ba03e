package com.vk.auth.oauth.sber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import stubs.oauth.ExternalSignInActivity;

/**
 * Stand-in for the kit's Sber ID module (over Sber ID's SDK, not served): the app's Sber client from
 * its resources; {@link #startAuth} opens the Sber ID sign-in page (the shared stand-in page, over the
 * stand-in server) with the PKCE challenge, and {@link #onActivityResult} gives back the code with the
 * verifier kept for it, or the error.
 */
public class VkSberOauthManager {
    static final int REQUEST_CODE = 4512;
    private static String codeVerifier;

    private VkSberOauthManager() {
    }

    /** A sign-in page's outcome: the code and its verifier, or why it failed. */
    public static final class Result {
        public final String code;
        public final String codeVerifier;
        public final String error;

        Result(String code, String codeVerifier, String error) {
            this.code = code;
            this.codeVerifier = codeVerifier;
            this.error = error;
        }
    }

    public static String getSberClientId(Context context) {
        return context.getString(com.my.mail.R.string.vk_sber_client_id);
    }

    public static String getSberRedirectUrl(Context context) {
        return context.getString(com.my.mail.R.string.vk_sber_redirect_url);
    }

    public static String getSberScopes(Context context) {
        return "openid name mobile";
    }

    public static void startAuth(Activity activity, String verifier, VkSberUriBuilder builder) {
        codeVerifier = verifier;
        activity.startActivityForResult(ExternalSignInActivity.intent(activity, "sber", builder.clientId, builder.redirectUri, builder.codeChallenge), REQUEST_CODE);
    }

    /** Null when the result is not the Sber sign-in's. */
    public static Result onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return null;
        String code = data == null ? null : data.getStringExtra(ExternalSignInActivity.RESULT_CODE);
        if (resultCode == Activity.RESULT_OK && code != null) return new Result(code, codeVerifier, null);
        String error = data == null ? null : data.getStringExtra(ExternalSignInActivity.RESULT_ERROR);
        return new Result(null, null, error == null ? "canceled" : error);
    }
}
