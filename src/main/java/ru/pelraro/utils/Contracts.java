package ru.pelraro.utils;

/**
 * Checks of what the code relies on.
 */
public final class Contracts {
    private Contracts() {
    }

    /** Fails when the object does not implement the type. */
    public static void requireImplements(Object object, Class<?> type) {
        if (!type.isInstance(object)) {
            throw new IllegalStateException(object.getClass().getName() + " must implement " + type.getName());
        }
    }
}
