/*
 * Rx consumer that receives a group and creates the holder's shared scopes controller, or retitles
 * the existing one, with that group's name. It then shows the scopes summary for the requested
 * scopes.
 */
package com.vk.superapp.browser.internal.ui.scopes

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.browser.internal.data.GroupScopeType
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import io.reactivex.rxjava3.functions.Consumer

internal class GroupScopesConsumer(
    private val holder: ScopesHolder,
    private val app: WebApiApplication,
    private val scopes: List<String>,
    private val callback: VkWebAppPermissionCallback
) : Consumer<Any> {

    override fun accept(value: Any) {
        // Any value that is not a WebGroup makes this cast throw ClassCastException.
        value as WebGroup

        // The first group creates the controller. Later groups only rename it, and that cast needs
        // the existing controller's scope type to be a GroupScopeType.
        if (holder.controller == null) {
            holder.controller = ScopesController(holder.context, app, GroupScopeType(value.name))
        } else {
            (holder.controller?.scopeType as GroupScopeType).setGroupNameForTitle(value.name)
        }

        holder.controller?.let {
            holder.showScopesSummary(it, scopes, callback)
        }
    }
}
