/*
 * Rx error consumer that casts the value to Throwable and hands it to the permission callback.
 */
package com.vk.superapp.browser.internal.ui.scopes

import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import io.reactivex.rxjava3.functions.Consumer

internal class GroupScopesErrorConsumer(
    private val callback: VkWebAppPermissionCallback
) : Consumer<Any> {

    override fun accept(value: Any) {
        callback.onPermissionsError(value as Throwable)
    }
}
