package ru.pelraro.ui.addressbook.permission.checker

import ru.pelraro.logic.content.Permission

/** Tells whether a permission is still to be asked for before a job runs. */
interface PermissionChecker {
    fun isPermissionRequired(permission: Permission): Boolean
}
