/*
 * Reports whether a single permission, named by its string, is granted.
 */
package ru.pelraro.permissions;

public interface PermissionChecker {

    boolean isGranted(String permission);

}
