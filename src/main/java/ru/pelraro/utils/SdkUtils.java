package ru.pelraro.utils;

import android.os.Build;

/**
 * What the device's Android version offers.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /** Dangerous permissions are granted at run time (Android 6 and later). */
    public static boolean hasRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
