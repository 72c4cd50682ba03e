/*
 * Reports whether a permission must still be requested by passing the activity to the permission
 * itself, with the activity held only weakly.
 */
package ru.pelraro.ui.addressbook.cache

import android.app.Activity

import java.lang.ref.WeakReference

import ru.pelraro.logic.content.Permission
import ru.pelraro.ui.addressbook.permission.checker.PermissionChecker

class ActivityPermissionChecker(activity: Activity) : PermissionChecker {
    private val activityRef = WeakReference(activity)

    override fun isPermissionRequired(permission: Permission): Boolean {
        // Once the activity has been garbage-collected, this answers false.
        return activityRef.get()?.run { permission.shouldBeRequested(this) } ?: false
    }
}
