/*
 * Copies one key at a time from a source Bundle to a target. A null source, or a source without
 * the key, leaves the target unchanged.
 */
package ru.pelraro.auth;

import android.os.Bundle;

/** Copies single values from one Bundle to another, when the source has them. */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static void copyString(Bundle to, Bundle from, String key) {
        // A key that is present but mapped to null is copied as null.
        if (from != null && from.containsKey(key)) to.putString(key, from.getString(key));
    }

    public static void copyBoolean(Bundle to, Bundle from, String key) {
        if (from != null && from.containsKey(key)) to.putBoolean(key, from.getBoolean(key));
    }

    /**
     * Works for a value of any type. It copies the whole source, drops every other key, then
     * merges the copy. For example, from {a, b} with key "a" the target receives only a.
     */
    public static void copyExtra(Bundle to, Bundle from, String key) {
        if (from == null || !from.containsKey(key)) return;
        Bundle one = new Bundle();
        one.putAll(from);
        for (String k : from.keySet()) {
            if (!k.equals(key)) one.remove(k);
        }
        to.putAll(one);
    }
}
