package com.vk.superapp.browser.internal.ui.scopes

import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import f.a.a.d.g_2

/**
 * Forwards the error to the callback. A value that is not a Throwable fails the cast.
 */
internal class GroupScopesErrorConsumer(
    private val callback: VkWebAppPermissionCallback
) : g_2<Any> {

    override fun accept(value: Any) {
        callback.onPermissionsError(value as Throwable)
    }
}
