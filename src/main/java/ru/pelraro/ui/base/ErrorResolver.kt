package ru.pelraro.ui.base

import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.Permission

/**
 * Deals with what keeps a screen from the mailbox: a folder password, missing permissions, an
 * account to sign in, no access at all.
 */
interface ErrorResolver {
    fun onFolderLoginCancelled(folder: MailBoxFolder)

    fun requestFolderLogin(folder: MailBoxFolder?)

    fun onPermissionsRequired(requiredPermissions: List<Permission>?)

    fun onAuthorizationRequired()

    fun onAccessDenied()
}
