package ru.pelraro.permissions;

import java.util.List;

/**
 * Outcome of a permission request: the permissions still denied (empty when all were granted).
 */
public class PermissionRequestResult {

    private final List<String> deniedPermissions;

    public PermissionRequestResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }

    public boolean isGranted() {
        return deniedPermissions.isEmpty();
    }
}
