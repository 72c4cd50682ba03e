/*
 * Routes superapp UI requests from a browser screen to activities, intents and links: community
 * picker, QR reader, catalog, reports, sharing, VK Pay, image viewer, friends lists, and creation
 * of browser fragments and file choosers. Most methods act through the current fragment from
 * getFragment() or runOnUiThreadWithFragment and do nothing when no fragment is available.
 * Activity launches that may fail are wrapped in try/catch, and the failure either shows a toast
 * or falls back to opening a web page through superappLinksBridge.
 */
package com.vk.superapp.browser.ui.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.vk.core.extensions.toUri
import com.vk.core.util.LangUtils
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.app.AppsGroupsContainer
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.apps.SuperappCatalogActivity
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.browser.VkWebFileChooser
import com.vk.superapp.bridges.dto.CommunityWidget
import com.vk.superapp.bridges.dto.WebPostBoxData
import com.vk.superapp.bridges.dto.WebStoryBoxData
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.bridges.superappLinksBridge
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.ui.communitypicker.VkCommunityPickerActivity
import com.vk.superapp.browser.internal.utils.VkWebFileChooserImpl
import com.vk.superapp.browser.internal.utils.share.SystemSharingRxEvent
import com.vk.superapp.browser.ui.VKPaySuperAppFragment
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.extensions.closePath
import com.vk.superapp.core.ui.VkDelegatingActivity
import com.vk.superapp.core.utils.RxBus
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Completable
import org.json.JSONObject

/**
 * Open so that hosts can subclass it and replace individual routes while inheriting the stack
 * handling of StackSuperrappUiRouter with Fragment as its element type.
 */
internal open class BaseSuperrappUiRouter : StackSuperrappUiRouter<Fragment>() {

    override fun openCommunityPicker(groups: List<AppsGroupsContainer>, request: Int) {
        getFragment()?.let {
            try {
                // The picker's result returns to this fragment's onActivityResult under the
                // caller's request code. Any launch exception becomes a toast, and no toast is
                // shown when the fragment has no context.
                it.startActivityForResult(
                    VkCommunityPickerActivity.createIntent(
                        it.requireContext(),
                        groups
                    ), request
                )
            } catch (ex: Exception) {
                it.context?.getString(R.string.vk_apps_error_has_occured)
                    ?.let { showToast(it) }
            }
        }
    }

    override fun openQrReader(request: Int) {
        getFragment()?.let {
            try {
                // The implicit intent is limited to this app's own package, so only a scanner
                // inside the app can take it. If none exists, the launch throws and the catch
                // shows a toast.
                it.startActivityForResult(Intent("com.vk.camera.SCAN_QR").apply {
                    setPackage(it.context?.packageName)
                }, request)
            } catch (ex: Exception) {
                it.context?.getString(R.string.vk_apps_error_has_occured)
                    ?.let { showToast(it) }
            }
        }
    }

    override fun openVkApps(context: Context) {
        // Any exception while starting the catalog makes it fall back to the web page below in the
        // browser handled by superappLinksBridge.
        try {
            SuperappCatalogActivity.start(context)
        } catch (ex: Exception) {
            superappLinksBridge.openUri(
                context,
                "https://vk.com/services".toUri()
            ) // Не хардкодить это!!!
        }
    }

    override fun openGames(context: Context) {
        try {
            // Passes true as the extra argument where openVkApps passes none, and falls back to a
            // different web page on failure.
            SuperappCatalogActivity.start(context, true)
        } catch (ex: Exception) {
            superappLinksBridge.openUri(
                context,
                "https://vk.com/games".toUri()
            ) // Не хардкодить это!!!
        }
    }

    override fun showReport(appId: Long) {
        getFragment()?.let {
            // Builds a report page on SuperappApiCore.staticHost. For appId 42, the query is lang
            // set to the device language, type=app and app_id=42. Nothing opens when the fragment
            // is missing or detached.
            it.context?.let { ctx ->
                VkBrowserActivity.startWithVkUi(
                    ctx,
                    Uri.Builder().scheme("https").authority(SuperappApiCore.staticHost)
                        .appendPath("reports") // Не хардкодить это!!!
                        .closePath()
                        .appendQueryParameter("lang", LangUtils.getDeviceLang())
                        .appendQueryParameter("type", "app")
                        .appendQueryParameter("app_id", appId.toString())
                        .build().toString()
                )
            }
        }
    }

    override fun shareVkApp(app: WebApiApplication, url: String, requestCode: Int) {
        getFragment()?.let {
            it.context?.let { ctx ->
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }
                val intentChooser =
                    Intent.createChooser(
                        shareIntent,
                        ctx.getString(R.string.vk_apps_share)
                    )
                // Checking resolveActivity first avoids an ActivityNotFoundException when nothing
                // can handle the chooser. The RxBus event tells listeners whether the share sheet
                // was started, not whether the user actually shared.
                if (ctx.packageManager.resolveActivity(intentChooser, 0) != null) {
                    ctx.startActivity(intentChooser)
                    RxBus.instance
                        .publishEvent(SystemSharingRxEvent.SharingIntentSent())
                } else {
                    showToast(ctx.getString(R.string.vk_apps_error_has_occured))
                    RxBus.instance
                        .publishEvent(SystemSharingRxEvent.SharingIntentFail())

                }
            }
        }
    }

    override fun openUserPage(context: Context, userId: Long) {
        superappLinksBridge.openUri(
            context,
            "https://vk.com/id$userId".toUri()
        ) // Не хардкодить это!!!
    }

    override fun openListFriends(isMulti: Boolean, request: Int) {
        runOnUiThreadWithFragment(action = listFriendsAction(isMulti, request))
    }

    override fun openVkPay(appId: String, action: String, params: String) {
        // When VK Pay is disabled, the call silently does nothing. The route concatenates its
        // parts as given, so appId "7", action "pay" and params "&x=1" give "vkpay/pay?aid=7&x=1",
        // and a non-empty params must begin with its own separator.
        if (superappAuth.settings.getVkPayEnabled()) {
            runOnUiThreadWithFragment {
                // 104 is the request code for the VK Pay result
                VkDelegatingActivity.startForResult(
                    it, VkBrowserActivity::class.java, VKPaySuperAppFragment::class.java,
                    VKPaySuperAppFragment.Builder("vkpay/$action?aid=$appId$params")
                        .forResult().buildArgs(), 104
                )
            }
        }
    }

    override fun openArticle(article: WebArticle, fast: Boolean): Completable {
        return Completable.never()
    }

    override fun openImageViewer(startIndex: Int, images: List<WebImage>): Boolean {
        // An empty list is refused without scheduling anything. True only means the viewer action
        // was scheduled, and startIndex is not range-checked here.
        return if (images.isNotEmpty()) {
            runOnUiThreadWithFragment(action = imageViewerAction(images, startIndex))
            true
        } else {
            false
        }
    }

    override fun shareLinkWithResult(
        url: String,
        requestCode: Int
    ) {
    }

    override fun openStoryBox(box: JSONObject, data: WebStoryBoxData): Disposable? = null

    override fun openEditPost(data: WebPostBoxData, post: String) {
    }

    override fun openNewPost(data: WebPostBoxData) {
    }

    override fun openPostPreview(
        appId: Long,
        isInternal: Boolean,
        params: String
    ) {
    }

    override fun openCommunityWidget(widget: CommunityWidget, request: Int) {
    }

    override fun openQrSharing(url: String, title: String, logo: String?) {
    }

    override fun openGameFriendsList(app: WebApiApplication) {
        runOnUiThreadWithFragment(action = gameFriendsListAction(app))
    }

    override fun openPermissionDialog(
        permission: SuperappUiRouterBridge.Permission,
        callback: SuperappUiRouterBridge.OnPermissionCallback
    ) {
        // Reports a denial at once with an empty list and shows no dialog.
        callback.onPermissionDenied(emptyList())
    }

    override fun createVkUiFragment(
        app: WebApiApplication,
        viewUrl: String,
        ref: String?,
        originalUrl: String?,
        isNested: Boolean
    ): Fragment {
        // Only isNested is passed by name, so the remaining arguments depend on the parameter
        // order of newInstance.
        return VkBrowserFragment.newInstance(
            app,
            viewUrl,
            ref,
            originalUrl,
            isNested = isNested
        )
    }

    override fun createWebFileChooser(fragment: Fragment): VkWebFileChooser {
        // The chooser is bound to the given fragment rather than to the router's current one.
        return VkWebFileChooserImpl(fragment)
    }

    companion object
}
