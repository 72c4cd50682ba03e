package com.vk.auth.oauth.sber;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/** Part of the Sber ID stand-in (Sber ID's SDK is not served): PKCE's verifier and its S256 challenge. */
public final class VkPkceUtils {
    private VkPkceUtils() {
    }

    public static String generateRandomCodeVerifier(SecureRandom random) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String deriveCodeVerifierChallenge(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getCodeChallengeMethod() {
        return "S256";
    }
}
