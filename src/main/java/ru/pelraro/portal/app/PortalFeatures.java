package ru.pelraro.portal.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The features the portal's apps offer to the others, by type; a feature no app offers is null.
 */
public final class PortalFeatures {
    private static final Map<Class<?>, Object> FEATURES = new ConcurrentHashMap<>();

    private PortalFeatures() {
    }

    public static <T> void register(Class<T> type, T feature) {
        FEATURES.put(type, feature);
    }

    public static <T> T get(Class<T> type) {
        return type.cast(FEATURES.get(type));
    }
}
