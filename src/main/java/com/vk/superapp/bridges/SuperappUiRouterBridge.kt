package com.vk.superapp.bridges

import com.vk.superapp.bridges.dto.ScopeItem
import com.vk.superapp.bridges.dto.WebAppBottomSheetData

/** The host app's screens that the superapp kit opens: toasts, bottom sheets, the scopes editor. */
interface SuperappUiRouterBridge {

    fun showToast(text: String)

    fun showBottomSheet(data: WebAppBottomSheetData)

    /** Lets the user pick among the requested scopes; the answer goes to the callback. */
    fun openScopesRequest(requested: List<ScopeItem>, scopes: List<ScopeItem>, callback: ScopesCallback)

    interface ScopesCallback {
        fun onPermissionsGranted(scopes: List<ScopeItem>)

        fun onShowEditScopesSummary(requested: List<ScopeItem>, scopes: List<ScopeItem>)
    }
}

/** The host's router, handed in by the program before the browser opens a mini app. */
lateinit var superappUiRouter: SuperappUiRouterBridge
