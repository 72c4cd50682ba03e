package ru.pelraro.permissions;

/**
 * A permission request that could not be made.
 */
public class PermissionRequestError extends Exception {

    public PermissionRequestError(String message) {
        super(message);
    }
}
