package ru.pelraro.util;

/**
 * The features this build of the app has switched on.
 */
public final class FeatureToggles {
    private FeatureToggles() {
    }

    /** Portal mode is promoted (its promo sheet and animation) in this build. */
    public static boolean isPortalPromoEnabled() {
        return true;
    }
}
