/*
 * Keeps the simple class name of the last started activity in a static volatile field that any
 * thread can read, and logs each start and stop at debug level.
 */
package ru.pelraro.util.analytics;

import android.app.Activity;

import ru.pelraro.util.log.Log;

/**
 * Notes which screen is in front: each activity's start and stop.
 */
public final class ActivityAnalytics {

    private static final Log LOG = Log.getLog(ActivityAnalytics.class);
    private static volatile String currentScreen;

    private ActivityAnalytics() {
    }

    public static void onStart(Activity activity) {
        currentScreen = activity.getClass().getSimpleName();
        LOG.d("screen started: " + currentScreen);
    }

    public static void onStop(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Clears the name only if it matches, so when a new screen starts before the old one
        // stops, the new name survives.
        if (name.equals(currentScreen)) {
            currentScreen = null;
        }
        LOG.d("screen stopped: " + name);
    }

    public static String getCurrentScreen() {
        return currentScreen;
    }
}
