package ru.pelraro.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Counts the app's launches (a fresh start of the mails list), kept in the preferences. */
public final class LaunchTracker {

    public static final String KEY_LAUNCH_COUNT = "launch_count";

    private LaunchTracker() {
    }

    public static void track(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }
}
