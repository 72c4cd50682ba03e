package com.vk.superapp.browser.internal.delegates

import android.app.Activity
import com.vk.auth.oauth.VkOAuthService
import com.vk.navigation.ActivityResulter
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.api.dto.group.WebGroupShortInfo
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.bridges.dto.WebStoryBoxData
import com.vk.superapp.browser.internal.bridges.js.features.JsShowOrderBoxDelegate
import com.vk.superapp.browser.internal.delegates.data.VkUiCloseData
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** The screen a mini app runs in, as its JS bridge sees it: what the page's calls ask of the screen. */
interface VkUiView {

    /** Closes the mini app (the page's VKWebAppClose). */
    var closer: (VkUiCloseData) -> Unit

    fun activity(): Activity?
    fun getDisposables(): CompositeDisposable

    fun addToFavorites()
    fun addToHomeScreen()
    fun addToCommunity()
    fun getFriends(isMulti: Boolean, isLists: Boolean)
    fun share(url: String)
    fun showAddToHomeScreenDialog()
    fun openQr(url: String, title: String, logo: String?)
    fun openArticle(articles: List<WebArticle>): Completable

    fun enableFlashlight(on: Boolean, always: Boolean, noPermissionsCallback: () -> Unit)
    fun getFlashlightInfo()

    fun allowNotifications()
    fun denyNotifications()
    fun requestNotifications()

    fun requestPermissions(scopesList: List<String>, groupId: Long?, app: WebApiApplication, callback: VkWebAppPermissionCallback)
    fun requestContacts(requestTypes: List<String>, identityCard: WebIdentityCardData, app: WebApiApplication)
    fun sendPayload(appId: Long, groupId: Long, payload: String)
    fun showOrderBox(app: WebApiApplication, orderInfo: JsShowOrderBoxDelegate.OrderInfo)
    fun showRequestBox(uid: Long, message: String, requestKey: String)
    fun showPrivateGroupConfirmDialog(groupInfo: WebGroupShortInfo)
    fun startOAuthFlow(service: VkOAuthService)
    fun updateAppInfo()
    fun release()

    fun registerActivityResulter(activityResulter: ActivityResulter)
    fun unregisterActivityResulter(activityResulter: ActivityResulter)

    /** True when the screen opened the story editor itself; by default it does not. */
    fun tryHandleStoryBox(storyBoxData: WebStoryBoxData): Boolean = false

    /** What the bridge and the screen know of the mini app shown. */
    interface Presenter {
        val view: VkUiView
        val appId: Long
        val app: WebApiApplication?
        val isApp: Boolean
        val isHtmlGame: Boolean
        var statusNavBarController: StatusNavBarController?
        fun requireApp(): WebApiApplication
    }

    /** Told each time the mini app's screen is made. */
    interface OnOpenAppListener {
        fun onWebAppOpen(appId: Long)
    }
}
