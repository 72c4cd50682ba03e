package ru.pelraro.utils;

/** Checked casts of host objects. */
public final class CastUtils {

    private CastUtils() {
    }

    /** Throws when the object is not of the type, naming both. */
    public static void checkCast(Object object, Class<?> type) {
        if (!type.isInstance(object)) {
            throw new ClassCastException(object + " must implement " + type.getName());
        }
    }

    public static <T> T castOrNull(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
