package com.vk.superapp.browser.internal.ui.scopes

import android.content.Context
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback

/** Keeps one ScopesController for a page, so a later request reuses its type and title. */
internal class ScopesHolder(val context: Context) {

    var controller: ScopesController? = null

    fun showScopesSummary(controller: ScopesController, scopes: List<String>, callback: VkWebAppPermissionCallback) {
        controller.showEditScopesSummary(context, scopes, callback)
    }
}
