/*
 * Builds and shows the bottom sheet that asks the user to grant an app a set of access scopes, and
 * sends the answer to a permission callback. showEditScopesSummary has to run first because it
 * sets that callback. It loads scope descriptions for the scope type once and caches them in a
 * companion map shared by every instance. It then turns the requested names into items and passes
 * them to showScopesSummary, which joins their descriptions into one message. The sheet's edit
 * button opens the router's scope editor, which calls back into onShowEditScopesSummary or
 * onPermissionsGranted.
 */
package com.vk.superapp.browser.internal.ui.scopes

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.vk.core.util.Screen
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.dto.ScopeItem
import com.vk.superapp.bridges.dto.WebAppBottomSheetData
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.data.GroupScopeType
import com.vk.superapp.browser.internal.data.ScopeType
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import com.vk.superapp.core.extensions.join
import com.vk.superapp.core.extensions.toSpannableString
import java.lang.ref.WeakReference

internal class ScopesController(
    internal val context: Context,
    internal val app: WebApiApplication,
    internal val scopeType: ScopeType
) : SuperappUiRouterBridge.ScopesCallback {

    internal companion object {

        /**
         * Keyed by scopeType.value, with each entry mapping scope names to descriptions. It is
         * shared across all controllers and nothing here removes entries.
         */
        private var scopesDescriptions = HashMap<String, Map<String, String>>()
        const val TAG_SCOPES_SUMMARY = "scopesSummary"

        /**
         * Keeps the input's iteration order and any duplicate scope names.
         */
        private fun toScopeNames(scopeItems: Collection<ScopeItem>): List<String> {
            val result = ArrayList<String>(scopeItems.size)
            for (item in scopeItems) {
                result.add(item.scope)
            }
            return result
        }
    }

    /**
     * Reading it before showEditScopesSummary, for example in onPermissionsGranted, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: VkWebAppPermissionCallback

    private fun showScopesFromDescriptions(
        context: Context,
        scopesDescriptions: Map<String, String>,
        requestedScopes: List<String>
    ) {
        val transformer = ScopeTransformer(scopesDescriptions)
        val scopes = ArrayList<ScopeItem>()
        for (scope in requestedScopes) {
            // Names for which the transformer returns null are dropped.
            transformer.invoke(scope)?.let { scopes.add(it) }
        }
        // The same list serves as both requested and allowed. With no items, empty lists give the
        // generic message and no edit button.
        if (scopes.isNotEmpty()) {
            showScopesSummary(context, scopes, scopes)
        } else {
            showScopesSummary(context, emptyList(), emptyList())
        }
    }

    override fun onPermissionsGranted(scopes: List<ScopeItem>) {
        this.callback.onPermissionsGranted(toScopeNames(scopes))
    }

    override fun onShowEditScopesSummary(
        requested: List<ScopeItem>,
        scopes: List<ScopeItem>
    ) {
        showScopesSummary(context, requested, scopes)
    }

    @SuppressLint("CheckResult")
    fun showEditScopesSummary(context: Context, requestedScopes: List<String>, callback: VkWebAppPermissionCallback) {
        this.callback = callback
        if (requestedScopes.isNotEmpty()) {
            // Only a cache miss for this scope type triggers a network request.
            if (scopesDescriptions[scopeType.value] == null) {
                // Held weakly so the pending request does not keep the context alive
                val contextRef = WeakReference(context)
                superappApi.app.sendAppsGetScopes(app.id, scopeType.value)
                    .subscribe({ descriptions ->
                        if (scopesDescriptions[scopeType.value] == null) {
                            scopesDescriptions[scopeType.value] = descriptions
                        }
                        // If the context has been collected, nothing is shown and the callback is
                        // not called.
                        contextRef.get()?.let { showScopesFromDescriptions(it, scopesDescriptions[scopeType.value]!!, requestedScopes) }
                    }) { throwable -> callback.onPermissionsError(throwable) }
            } else {
                showScopesFromDescriptions(context, scopesDescriptions[scopeType.value]!!, requestedScopes)
            }
        } else {
            showScopesSummary(context, emptyList(), emptyList())
        }
    }

    private fun showScopesSummary(context: Context, requestedScopes: List<ScopeItem>, allowedScopes: List<ScopeItem>) {
        val dialogSubtitleText = SpannableString(context.getString(R.string.vk_apps_request_access_subtitle))
        dialogSubtitleText.setSpan(
            ForegroundColorSpan(VkThemeHelperBase.resolveColor(context, R.attr.vk_text_subhead)),
            0,
            dialogSubtitleText.length,
            0
        )

        // While descriptions for this scope type are cached, only items whose scope is a key in
        // them survive. Without a cache entry every allowed item is kept.
        val filteredScopes = ArrayList<ScopeItem>()
        for (item in allowedScopes) {
            var isScopeExists = true
            if (scopesDescriptions[scopeType.value] != null) {
                isScopeExists = scopesDescriptions[scopeType.value]!!.containsKey(item.scope)
            }

            if (isScopeExists) {
                filteredScopes.add(item)
            }
        }

        // Example: descriptions "Friends list" and "Photos" become "Friends list, photos", and the
        // next step appends the period. Only the first description keeps an initial capital.
        val joinedScopeDescriptions = if (filteredScopes.isNotEmpty()) {
            filteredScopes
                .mapIndexed { index, it ->
                    if (index == 0) it.description.capitalize() else it.description.decapitalize()
                }
                .toList().join(", ")
        } else {
            context.getString(R.string.vk_apps_request_access_main_info)
        }

        val dialogMessageText = SpannableString(StringBuilder().append(joinedScopeDescriptions).append(".").toString())
        dialogMessageText.setSpan(
            ForegroundColorSpan(VkThemeHelperBase.resolveColor(context, R.attr.vk_text_primary)),
            0,
            dialogMessageText.length,
            0
        )

        // The blank line between subtitle and message is shrunk to a 6 dip text size.
        val paragraphSeparator = SpannableString("\n\n")
        paragraphSeparator.setSpan(
            AbsoluteSizeSpan(6, true),
            0,
            paragraphSeparator.length,
            0
        )
        val descriptionText = SpannableStringBuilder()
        descriptionText.append(dialogSubtitleText)
        descriptionText.append(paragraphSeparator)
        descriptionText.append(dialogMessageText)

        with(
            WebAppBottomSheetData.Builder().setTag(TAG_SCOPES_SUMMARY)
                .setIcon(app.icon.getImageByWidth(Screen.dp(72.0f))?.url, false)
        ) {
            setTitle(scopeType.getTitle(context))
            setMessage(descriptionText.toSpannableString())
            // Granting reports the filtered scopes, not everything that was requested.
            setPositiveButton(context.getString(R.string.vk_apps_access_allow), object : WebAppBottomSheetData.OnButtonClickedListener {
                override fun onClicked() {
                    callback.onPermissionsGranted(toScopeNames(filteredScopes))
                }
            }).setOnCancelListener(object : WebAppBottomSheetData.OnCancelListener {
                override fun onCancel() {
                    callback.onAccessDenied()
                }
            })
            // Only group scopes get an explicit deny button; for other types, cancelling the sheet
            // is the only way to deny.
            if (scopeType is GroupScopeType) {
                setNegativeButton(
                    context.getString(R.string.vk_apps_access_disallow),
                    object : WebAppBottomSheetData.OnButtonClickedListener {
                        override fun onClicked() {
                            callback.onAccessDenied()
                        }
                    }
                )
            }
            // The edit button appears only when there are requested scopes. The router gets both
            // lists and this controller, so its results return through onShowEditScopesSummary or
            // onPermissionsGranted.
            if (!requestedScopes.isNullOrEmpty()) {
                setActionButton(context.getString(R.string.vk_apps_request_access_edit), object : WebAppBottomSheetData.OnButtonClickedListener {
                    override fun onClicked() {
                        superappUiRouter.openScopesRequest(requestedScopes, filteredScopes, this@ScopesController)
                    }
                })
            }
            superappUiRouter.showBottomSheet(build())
        }
    }
}
