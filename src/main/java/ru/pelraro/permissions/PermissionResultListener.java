/*
 * Receives the denied permissions or a failure for a request code, and answers whether a rationale
 * should be shown.
 */
package ru.pelraro.permissions;

import java.util.List;

public interface PermissionResultListener {

    boolean shouldShowRationale(String permission);

    void onRequestFailed(int requestCode);

    void onPermissionsResult(List<String> deniedPermissions, int requestCode);

}
