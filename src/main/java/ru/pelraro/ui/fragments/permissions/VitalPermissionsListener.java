package ru.pelraro.ui.fragments.permissions;

/**
 * Told by VitalPermissionsFragment whether the user granted the vital permissions.
 */
public interface VitalPermissionsListener {

    void onPermissionGranted();

    void onPermissionDeclined();
}
