/*
 * Builds the browser screen's loading, content and error views and drives the web view through the
 * screen lifecycle. It turns the page's bridge calls into API requests, picker screens or camera
 * calls, and reports back to the page with sendSuccessEvent or a failure event. Host-facing events
 * go out through OnWebCallback. Every Rx subscription is collected in one CompositeDisposable that
 * onDestroy disposes, so answers still pending then never reach the page. Activity results pass
 * first through VkUiActivityResultDelegate, then the OAuth check, then the registered resulters.
 * Share results from the system sheet arrive over RxBus into the same SharingController that the
 * delegate uses.
 */
package com.vk.superapp.browser.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.navigation.ActivityResulter
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.identity.WebIdentityCardData
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.bridges.js.features.JsShowOrderBoxDelegate
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.browser.VkWebBrowser
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController
import com.vk.superapp.browser.internal.data.StatusNavBarConfig
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.ui.communitypicker.GroupsGetAdmined
import com.vk.superapp.browser.internal.ui.identity.WebIdentityContext
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import com.vk.superapp.browser.internal.utils.share.SharingController
import com.vk.superapp.browser.internal.utils.share.SystemSharingRxEvent
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController
import com.vk.superapp.browser.ui.menu.OnVkBrowserMenuCallback
import com.vk.superapp.browser.ui.menu.VkBrowserMenu
import com.vk.superapp.browser.ui.menu.VkBrowserMenuFactory
import com.vk.superapp.browser.ui.oauth.OAuthBrowserActivity
import com.vk.superapp.core.utils.RxBus
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject

/**
 * The mini-app browser's view: makes the loading, content (the page and its menu button) and error
 * views, loads the page, and does what the page's calls ask of the screen, answering the page.
 */
class VkBrowserView(
    private val context: Context,
    private val callback: OnWebCallback,
    val browser: VkBrowser,
    private val presenter: VkUiView.Presenter,
    private val statusBarController: StatusNavBarController,
    @Suppress("unused") private val commandsController: VkUiCommandsController
) : OnVkBrowserMenuCallback, VkBrowserMenuFactory.NotificationsHolder {

    /**
     * Hooks into the host. This class calls some of them directly and also hands the callback to
     * VkUiActivityResultDelegate.
     */
    interface OnWebCallback {
        fun getMenuFactory(): VkBrowserMenuFactory
        fun onWebAppInit()
        fun onWebLoadingError()
        fun onWebLoadingPageFinished()
        fun onWebLoadingDataComplete()
        fun onWebShowContent()
        fun onWebShouldOverrideUrlLoading(url: String): Boolean

        /** The friends picker's result (its "result_ids"). */
        fun onWebFriendSelectResult(data: Intent?)
        fun onWebIdentityContext(data: Intent?)
        fun onWebRequestContacts(identityContext: WebIdentityContext)
        fun onWebPostResult(resultCode: Int, data: Intent?)
        fun onWebSuccessResult(withFinish: Boolean)
        fun onWebGameDeleted(withFinish: Boolean)
        fun onWebUpdateMenu()
        fun onWebConfigUpdated(config: StatusNavBarConfig)
        fun openBrowser(url: String)
        fun setStatusBarMode(transparentStatusBar: Boolean)

        /** The host's own bridge commands, put over the default ones. */
        fun onWebCustomCommands(): Map<JsApiMethodType, VkUiCommandsController.Command>? = null
    }

    /** Hears the page ask for another screen orientation (0 portrait, 1 landscape). */
    interface OnScreenOrientationChangeCallback {
        /**
         * The page asks for 0 for portrait and 1 for landscape.
         */
        fun changeScreenOrientation(orientation: Int)
    }

    /**
     * Holds every subscription made here; getDisposables lets other code add its own so they end
     * with this view.
     */
    private val disposables = CompositeDisposable()
    /**
     * Each one is given every activity result after this class and its delegate have handled it.
     */
    private val resulters = mutableListOf<ActivityResulter>()
    private val orientationCallbacks = mutableListOf<OnScreenOrientationChangeCallback>()
    /**
     * Shared with resultDelegate and with the RxBus subscription in onCreate, so both routes
     * answer the page's share call through one object.
     */
    private val sharingController = SharingController(browser)
    private val resultDelegate = VkUiActivityResultDelegate(context, browser, presenter.appId, callback, sharingController)
    /**
     * Null when the browser is another VkBrowser; loading, back navigation and release then do
     * nothing, and the loading url is empty.
     */
    private val webBrowser: VkWebBrowser? get() = browser as? VkWebBrowser
    private var menu: VkBrowserMenu? = null
    /**
     * Remembers the last torch state set successfully here; it is not read back from the camera,
     * so a change made elsewhere is not seen.
     */
    private var flashlightOn = false

    /**
     * Filled from the server in onCreate and after a successful allow or deny; the menu factory
     * reads it through NotificationsHolder.
     */
    override var isNotificationsAllowed: Boolean = false

    /**
     * The controller has one listener field, so this replaces any earlier listener and forwards
     * each setConfig to the host.
     */
    init {
        presenter.statusNavBarController = statusBarController
        statusBarController.listener = StatusNavBarController.OnChangeListener { callback.onWebConfigUpdated(it) }
    }

    fun getDisposables(): CompositeDisposable = disposables

    fun getUrlForLoading(): String = webBrowser?.urlForLoading.orEmpty()

    fun onCreate() {
        // Sent maps to RESULT_OK and Fail to RESULT_CANCELED, with no Intent and target "system",
        // so the page gets type "system" or USER_DENIED.
        disposables.add(RxBus.instance.events.ofType(SystemSharingRxEvent::class.java).subscribe {
            sharingController.handleShareResult(
                if (it is SystemSharingRxEvent.SharingIntentSent) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED,
                null, "system"
            )
        })
        // Only mini apps ask; on error the flag keeps its last value, which starts as false.
        if (presenter.isApp) {
            disposables.add(superappApi.notification.sendAppsIsNotificationsAllowed(presenter.appId)
                .subscribe({ isNotificationsAllowed = it }, {}))
        }
    }

    fun onCreateLoadingView(inflater: LayoutInflater, container: ViewGroup?): View =
        FrameLayout(inflater.context).apply {
            addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }

    fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        // The web view lives in the browser's state and outlives this layout; it is taken off its
        // old parent first because a view with a parent cannot be added again.
        browser.state.webView?.let { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            // Saved state is restored only when the page has not loaded yet, so a live page is not
            // overwritten.
            savedInstanceState?.let { if (!browser.state.isLoaded()) webView.restoreState(it) }
            layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Only mini apps get the menu button, matching the factory, which makes no menu without an
        // app.
        if (presenter.isApp) {
            layout.addView(Button(inflater.context).apply {
                id = R.id.vk_browser_menu
                text = context.getString(R.string.vk_apps_menu)
                setOnClickListener { showMenu() }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        return layout
    }

    fun onCreateErrorView(inflater: LayoutInflater, container: ViewGroup?, retry: () -> Unit): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(inflater.context).apply { setText(R.string.vk_apps_error_has_occured) })
            addView(Button(inflater.context).apply {
                id = R.id.vk_browser_retry
                setText(R.string.vk_apps_retry)
                setOnClickListener { retry() }
            })
        }

    fun onViewCreated() {
    }

    fun doLoadData() {
        // The error flag is cleared only when the presenter is a VkUiPresenter.
        presenter.let { (it as? com.vk.superapp.browser.internal.delegates.presenters.VkUiPresenter)?.isInErrorState = false }
        webBrowser?.loadUrl(getUrlForLoading())
    }

    fun onPageLoaded() {
        callback.onWebLoadingDataComplete()
    }

    /** The error screen is shown on the default bars. */
    fun applyErrorBarsConfig() {
        callback.setStatusBarMode(false)
    }

    /**
     * True only when the web history took the back press; false leaves it to the host.
     */
    fun onBackPressed(): Boolean {
        val webBrowser = webBrowser ?: return false
        if (!webBrowser.canGoBack()) return false
        webBrowser.goBack()
        return true
    }

    /**
     * The delegate sees every result first; request 118 is the OAuth screen's code, and its result
     * answers OAUTH_ACTIVATE.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultDelegate.onActivityResult(requestCode, resultCode, data)
        if (requestCode == OAuthBrowserActivity.REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                browser.sendSuccessEvent(JsApiMethodType.OAUTH_ACTIVATE, JSONObject().put("result", true))
            } else {
                browser.sendFailureEvent(JsApiMethodType.OAUTH_ACTIVATE, VkAppsErrors.Client.USER_DENIED)
            }
        }
        // Iterates over a copy so that a resulter may unregister during the call without a
        // ConcurrentModificationException.
        resulters.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    fun onResume() {
        browser.state.webView?.onResume()
    }

    fun onPause() {
        browser.state.webView?.onPause()
    }

    fun onSaveInstanceState(outState: Bundle) {
        browser.state.webView?.saveState(outState)
    }

    /**
     * Detaching here lets the next onCreateContentView attach the same web view again.
     */
    fun onDestroyView() {
        browser.state.webView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        menu?.dismiss()
    }

    fun onDestroy() {
        // A disposed CompositeDisposable disposes anything added later at once, so requests
        // started after this never answer the page.
        disposables.dispose()
        resultDelegate.onDestroy()
        webBrowser?.release()
    }

    fun subscribeOnOrientationChangeCallback(callback: OnScreenOrientationChangeCallback) {
        orientationCallbacks += callback
    }

    fun unsubscribeOnOrientationChangeCallback(callback: OnScreenOrientationChangeCallback) {
        orientationCallbacks -= callback
    }

    /** The page asked for another orientation. */
    fun changeScreenOrientation(orientation: Int) {
        // Iterates over a copy so callbacks can unsubscribe while being told.
        orientationCallbacks.toList().forEach { it.changeScreenOrientation(orientation) }
    }

    fun registerActivityResulter(activityResulter: ActivityResulter) {
        resulters += activityResulter
    }

    fun unregisterActivityResulter(activityResulter: ActivityResulter) {
        resulters -= activityResulter
    }

    fun showMenu() {
        // The old menu is dismissed first; the factory returns null for a plain page, leaving menu
        // null.
        menu?.dismiss()
        menu = callback.getMenuFactory().create()?.also { it.show(context, "vk_browser_menu") }
    }

    /**
     * Maps a request's value through result into the success event, or its error through
     * provideForApi into a failure event; the subscription lives in disposables.
     */
    private fun <T : Any> answer(method: JsApiMethodType, request: Observable<T>, result: (T) -> JSONObject) {
        disposables.add(request.subscribe(
            { browser.sendSuccessEvent(method, result(it)) },
            { browser.sendEventFailed(method, VkAppsErrors.provideForApi(it)) }
        ))
    }

    fun addToFavorites() {
        // The host's menu is refreshed inside the success handler, before the answer is sent.
        answer(JsApiMethodType.ADD_TO_FAVORITES, superappApi.app.sendAppsAddToMenu(presenter.appId)) {
            callback.onWebUpdateMenu()
            JSONObject().put("result", it)
        }
    }

    /** The communities the user runs, to pick one in the community picker (its result goes to VkUiActivityResultDelegate). */
    fun addToCommunity() {
        // The picker opens with request code 106; when loading the communities fails, the page
        // gets ADD_TO_COMMUNITY failed.
        disposables.add(GroupsGetAdmined().toUiObservable().subscribe(
            { superappUiRouter.openCommunityPicker(it, 106) },
            { browser.sendEventFailed(JsApiMethodType.ADD_TO_COMMUNITY, VkAppsErrors.provideForApi(it)) }
        ))
    }

    fun allowNotifications(allow: Boolean) {
        val method = if (allow) JsApiMethodType.ALLOW_NOTIFICATIONS else JsApiMethodType.DENY_NOTIFICATIONS
        // The same flag picks both the bridge method that is answered and the request, for example
        // allow=false answers DENY_NOTIFICATIONS.
        val request = if (allow) superappApi.notification.sendAppsAllowNotifications(presenter.appId)
        else superappApi.notification.sendAppsDenyNotifications(presenter.appId)
        answer(method, request) {
            // The flag changes only after the server accepted, so a failed request leaves the
            // menu's state as it was.
            isNotificationsAllowed = allow
            JSONObject().put("result", it)
        }
    }

    /**
     * Picks the first camera whose characteristics report a flash; any exception yields null,
     * which callers treat as no flashlight.
     */
    private fun flashCamera(): String? = try {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Checks run in order: no flash camera or a failed torch call sends INVALID_PARAMS, and
     * missing CAMERA permission without always calls noPermissionsCallback and sends nothing.
     */
    fun enableFlashlight(on: Boolean, always: Boolean, noPermissionsCallback: () -> Unit) {
        val camera = flashCamera()
        if (camera == null) {
            browser.sendFailureEvent(JsApiMethodType.FLASH_SET_LEVEL, VkAppsErrors.Client.INVALID_PARAMS)
            return
        }
        if (context.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && !always) {
            noPermissionsCallback()
            return
        }
        try {
            (context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).setTorchMode(camera, on)
        } catch (e: CameraAccessException) {
            browser.sendFailureEvent(JsApiMethodType.FLASH_SET_LEVEL, VkAppsErrors.Client.INVALID_PARAMS)
            return
        }
        // Recorded only after setTorchMode succeeded, so getFlashlightInfo reports level 1 only
        // for a torch set on here.
        flashlightOn = on
        browser.sendSuccessEvent(JsApiMethodType.FLASH_SET_LEVEL, JSONObject().put("result", true))
    }

    fun getFlashlightInfo() {
        // Availability is looked up again on each call; level is 1 or 0 from flashlightOn.
        browser.sendSuccessEvent(JsApiMethodType.FLASH_GET_INFO, JSONObject()
            .put("is_available", flashCamera() != null).put("level", if (flashlightOn) 1 else 0))
    }

    /** Opens the friends picker; its result comes back as onWebFriendSelectResult. */
    fun getFriends(isMulti: Boolean, isLists: Boolean) {
        // The picker opens with request code 108.
        superappUiRouter.openListFriends(isMulti, 108)
    }

    fun sendFriendsInfo(ids: List<Long>) {
        // An empty id list is answered at once with no request, for example [] gives {"users":[]}.
        answer(JsApiMethodType.GET_FRIENDS, if (ids.isEmpty()) Observable.just(emptyList()) else superappApi.users.sendGetUsersShortInfo(ids)) { users ->
            JSONObject().put("users", JSONArray(users.map {
                JSONObject().put("id", it.id).put("first_name", it.firstName).put("last_name", it.lastName).put("photo_100", it.photo)
            }))
        }
    }

    fun requestContacts(requestTypes: List<String>, identityCard: WebIdentityCardData, app: WebApiApplication) {
        callback.onWebRequestContacts(WebIdentityContext(requestTypes, identityCard))
    }

    fun sendPayload(appId: Long, groupId: Long, payload: String) {
        // The argument after groupId is passed as 0L.
        answer(JsApiMethodType.SEND_PAYLOAD, superappApi.group.sendGroupsSendPayload(groupId, 0L, payload, appId)) {
            JSONObject().put("result", it)
        }
    }

    /** An app is shared through the system's share sheet; a page's link with the host's share screen. */
    fun share(url: String) {
        val app = presenter.app
        // A mini app is shared with request code 102; a plain page's url with 105.
        if (app != null) superappUiRouter.shareVkApp(app, url, 102) else superappUiRouter.shareLinkWithResult(url, 105)
    }

    fun showAddToHomeScreenDialog() {
        callback.onWebUpdateMenu()
    }

    fun onGameInstalled(app: WebApiApplication) {
        callback.onWebUpdateMenu()
    }

    /** Friends chosen in the picker get the invitation (the result comes back to VkUiActivityResultDelegate). */
    fun showInviteBox(app: WebApiApplication) {
        superappUiRouter.openListFriends(true, 115)
    }

    fun showLeaderBoard(app: WebApiApplication, userResult: Int) {
        // userResult is echoed into the answer beside the fetched leaderboard.
        answer(JsApiMethodType.SHOW_LEADERBOARD_BOX, superappApi.app.sendGetGameLeaderboard(app.id)) { data ->
            JSONObject().put("user_result", userResult).put("leaderboard", JSONArray(data.leaderboard.map {
                JSONObject().put("user_id", it.userId).put("name", it.name).put("score", it.score)
            }))
        }
    }

    fun showOrderBox(app: WebApiApplication, orderInfo: JsShowOrderBoxDelegate.OrderInfo) {
        answer(JsApiMethodType.SHOW_ORDER_BOX, superappApi.app.sendAppOrder(app.id, orderInfo.item, orderInfo.type, orderInfo.price)) {
            JSONObject().put("status", it.status).put("order_id", it.orderId)
        }
    }

    fun showRequestBox(uid: Long, message: String, requestKey: String) {
        answer(JsApiMethodType.SHOW_REQUEST_BOX, superappApi.app.sendAppRequest(presenter.appId, uid, message, requestKey)) {
            // requestKey is echoed back so the page can match the answer to its call.
            JSONObject().put("success", it).put("requestKey", requestKey)
        }
    }

    override fun onMenuItemClick(itemId: Int) {
        // Without an app no item does anything and the menu stays open.
        val app = presenter.app ?: return
        when (itemId) {
            // Shares the page's current url, or the loading url when there is none.
            R.id.vk_mini_app_share -> share(browser.currentUrl() ?: getUrlForLoading())
            R.id.vk_mini_app_fave -> addToFavorites()
            // Toggles against the last known state, so the request sent is the opposite of what
            // the menu showed.
            R.id.vk_mini_app_notification -> allowNotifications(!isNotificationsAllowed)
            R.id.vk_mini_app_report -> superappUiRouter.showReport(app.id)
            R.id.vk_mini_app_qr -> superappUiRouter.openQrSharing(getUrlForLoading(), app.title, null)
            R.id.vk_mini_app_about -> callback.openBrowser("https://vk.com/app${app.id}")
            R.id.vk_mini_app_add_to_home -> showAddToHomeScreenDialog()
            // Passing true also clears the cache files kept on disk.
            R.id.vk_mini_app_cache -> browser.state.webView?.clearCache(true)
            // On success the host is told with withFinish false; an error is only logged.
            R.id.vk_mini_app_delete -> disposables.add(superappApi.app.sendAppsRemoveFromMenu(app.id)
                .subscribe({ callback.onWebGameDeleted(false) }, { WebLogger.e(it) }))
        }
        menu?.dismiss()
    }
}
