/*
 * Callbacks for the outcome of a permission request: all granted, some denied along with a
 * listener, a request error, or a rationale needed.
 */
package ru.pelraro.permissions;

import java.util.List;

public interface PermissionCallbacks {

    void onPermissionsGranted();

    void onPermissionsDenied(PermissionResultListener grantListener, List<String> deniedPermissions);

    void onRequestError(PermissionRequestError throwable);

    void onRationaleNeeded(List<String> permissions);


}
