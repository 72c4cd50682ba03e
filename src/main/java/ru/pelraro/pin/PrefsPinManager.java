/*
 * Keeps the PIN only as a lowercase hex SHA-256 digest in a private preferences file, and keeps
 * the lock flag in memory, so each new process starts locked. Lifecycle callbacks count the
 * started screens and lock when the count falls to zero outside a configuration change. Only
 * setPin and unlock clear the flag.
 */
package ru.pelraro.pin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The PIN kept in the app's preferences (as a SHA-256 digest); locked at start and whenever the
 * last of the app's screens is stopped.
 */
public class PrefsPinManager implements PinManager {
    private static final String PREFS = "pin";
    private static final String KEY_DIGEST = "pin_digest";

    private final SharedPreferences prefs;
    /**
     * Starts true, yet isLocked answers false until a digest is saved.
     */
    private volatile boolean locked = true;
    /**
     * Changed only by the lifecycle callbacks, which Android calls on the main thread.
     */
    private int startedScreens;

    public PrefsPinManager(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedScreens++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedScreens--;
                // A stop caused by a configuration change such as rotation does not lock, since
                // the screen is recreated at once. The count is clamped to zero, so a stop without
                // a counted start cannot push it negative.
                if (startedScreens <= 0 && !activity.isChangingConfigurations()) {
                    startedScreens = 0;
                    lock();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static String digest(PinCode pinCode) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pinCode.getCode().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits, giving 64 characters; unlock matches a code by
            // comparing these strings.
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean isPinSet() {
        return prefs.contains(KEY_DIGEST);
    }

    @Override
    public void setPin(PinCode pinCode) {
        prefs.edit().putString(KEY_DIGEST, digest(pinCode)).apply();
        // Setting a PIN leaves the app unlocked for the current session.
        locked = false;
    }

    @Override
    public boolean isLocked() {
        return isPinSet() && locked;
    }

    @Override
    public boolean unlock(PinCode pinCode) {
        // With no PIN saved any code unlocks; otherwise the digest of the typed code must equal
        // the stored one.
        if (!isPinSet() || digest(pinCode).equals(prefs.getString(KEY_DIGEST, null))) {
            locked = false;
            return true;
        }
        return false;
    }

    @Override
    public void lock() {
        locked = true;
    }

    @Override
    public void clear() {
        // Only the digest is removed; the lock flag stays as it is, but isLocked reads false
        // without a digest.
        prefs.edit().remove(KEY_DIGEST).apply();
    }
}
