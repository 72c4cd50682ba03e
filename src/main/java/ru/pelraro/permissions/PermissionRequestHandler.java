/*
 * Adds to permission checking a request for several permissions, whose result is delivered to a
 * Kotlin callback.
 */
package ru.pelraro.permissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PermissionRequestHandler extends PermissionChecker {

    void requestPermissions(String[] permissions, Function1<? super PermissionRequestResult, Unit> callback);

}
