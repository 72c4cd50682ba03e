/*
 * Receives the page's bridge calls, each passed as a JSON string, and turns them into work for the
 * view, the router or the superapp API. Every public method goes through handle. It parses the
 * string on the calling thread, then on the main thread records the request id with the browser,
 * offers the call to the commands controller, and otherwise runs the method's own action. Answers
 * go back through browser, so calls posted before browser is set are dropped. withApp gates the
 * calls that need the opened mini app.
 */
package com.vk.superapp.browser.internal.bridges.js

import android.os.Handler
import android.os.Looper
import com.vk.auth.oauth.VkOAuthService
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.bridges.js.features.JsShowOrderBoxDelegate
import com.vk.superapp.browser.internal.browser.VkWebBrowser
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController
import com.vk.superapp.browser.internal.data.StatusNavBarConfig
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.delegates.data.VkUiCloseData
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.webkit.JavascriptInterface as Js

/**
 * What the page calls (window.AndroidBridge.NAME(json)). The calls come on the web view's thread;
 * each is handled on the main thread, and its answer goes back as NAME + "Result"/"Failed".
 */
open class JsVkBrowserBridge(val presenter: VkUiView.Presenter?) {

    /** The browser that shows the page and sends the answers; set when it takes the bridge. */
    var browser: VkWebBrowser? = null
    /**
     * When set, it gets the first chance at every call, and if its execute returns true, the
     * bridge's own action is skipped.
     */
    var commandsController: VkUiCommandsController? = null

    /**
     * handle posts here, so every action and its immediate reply run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read on each use through the presenter, so it is null while the presenter or its view is
     * absent, and most actions then do nothing.
     */
    protected val view: VkUiView? get() = presenter?.view

    protected fun handle(method: JsApiMethodType, data: String?, action: (VkWebBrowser, JSONObject) -> Unit) {
        // A null or blank string counts as an empty object, so calls without arguments work.
        // Malformed JSON becomes null and is reported later, on the main thread, as
        // INVALID_PARAMS.
        val json = try {
            if (data.isNullOrBlank()) JSONObject() else JSONObject(data)
        } catch (e: JSONException) {
            null
        }
        mainHandler.post {
            // With no browser attached there is nowhere to send an answer, so the call is dropped
            // without any event.
            val browser = browser ?: return@post
            if (json == null) {
                browser.sendFailureEvent(method, VkAppsErrors.Client.INVALID_PARAMS)
                return@post
            }
            // The id is recorded first so that any answer, including a failure from the controller
            // or the action, carries it back. A missing id gives "", which clears any earlier id
            // for this method.
            browser.onRequest(method, json.optString("request_id"))
            if (commandsController?.execute(method, json) == true) return@post
            // JSONException here comes from get calls on missing or mistyped fields. For example,
            // VKWebAppShowImages without "images" is answered with MISSING_PARAMS.
            try {
                action(browser, json)
            } catch (e: JSONException) {
                browser.sendFailureEvent(method, VkAppsErrors.Client.MISSING_PARAMS)
            }
        }
    }

    /** Runs the app-only call with the app, or fails it on a plain page. */
    protected fun withApp(browser: VkWebBrowser, method: JsApiMethodType, action: (WebApiApplication) -> Unit) {
        // A null presenter counts the same as a page without an app.
        val app = presenter?.app
        if (app == null) browser.sendFailureEvent(method, VkAppsErrors.Client.UNKNOWN_ERROR) else action(app)
    }

    @Js
    fun VKWebAppInit(data: String?) = handle(JsApiMethodType.INIT, data) { browser, _ ->
        browser.onWebAppInit()
        // The state is marked loaded and the callback is told before the page hears its INIT
        // result.
        browser.sendSuccessEvent(JsApiMethodType.INIT, JSONObject().put("result", true))
    }

    @Js
    fun VKWebAppGetUserInfo(data: String?) = handle(JsApiMethodType.GET_USER_INFO, data) { browser, _ ->
        view?.getDisposables()?.add(superappApi.users.sendGetUsersShortInfo(emptyList()).subscribe({ users ->
            val user = users.firstOrNull()
            // Only the first user of the answer is used, and an empty answer fails with
            // UNKNOWN_ERROR.
            if (user == null) {
                browser.sendFailureEvent(JsApiMethodType.GET_USER_INFO, VkAppsErrors.Client.UNKNOWN_ERROR)
            } else {
                browser.sendSuccessEvent(JsApiMethodType.GET_USER_INFO, JSONObject().put("id", user.id)
                    .put("first_name", user.firstName).put("last_name", user.lastName).put("photo_100", user.photo))
            }
        }, { browser.sendEventFailed(JsApiMethodType.GET_USER_INFO, VkAppsErrors.provideForApi(it)) }))
    }

    @Js
    fun VKWebAppClose(data: String?) = handle(JsApiMethodType.CLOSE_APP, data) { browser, json ->
        val status = json.optString("status", "success")
        // The payload is passed on as JSON text, or null when it is absent or not an object. The
        // status defaults to "success".
        val payload = json.optJSONObject("payload")?.toString()
        // The page gets its CLOSE_APP result before the view's closer runs.
        browser.sendSuccessEvent(JsApiMethodType.CLOSE_APP, JSONObject().put("status", status))
        view?.closer?.invoke(VkUiCloseData(status, payload))
    }

    @Js
    fun VKWebAppGetFriends(data: String?) = handle(JsApiMethodType.GET_FRIENDS, data) { _, json ->
        view?.getFriends(json.optBoolean("multi"), json.optBoolean("lists"))
    }

    /**
     * An empty or missing link shares the current url, or an empty string if no url is known.
     */
    @Js
    fun VKWebAppShare(data: String?) = handle(JsApiMethodType.SHARE, data) { browser, json ->
        view?.share(json.optString("link").ifEmpty { browser.currentUrl().orEmpty() })
    }

    @Js
    fun VKWebAppAddToFavorites(data: String?) = handle(JsApiMethodType.ADD_TO_FAVORITES, data) { _, _ ->
        view?.addToFavorites()
    }

    @Js
    fun VKWebAppAddToCommunity(data: String?) = handle(JsApiMethodType.ADD_TO_COMMUNITY, data) { _, _ ->
        view?.addToCommunity()
    }

    @Js
    fun VKWebAppShowImages(data: String?) = handle(JsApiMethodType.SHOW_IMAGES, data) { browser, json ->
        val urls = json.getJSONArray("images")
        // Each url becomes an image with one size of 0 by 0, so ["a","b"] gives two images. The
        // start index defaults to 0.
        val images = List(urls.length()) { WebImage(listOf(WebImageSize(urls.getString(it), 0, 0))) }
        // The router decides whether the list can be shown, and a false answer is reported as
        // INVALID_PARAMS.
        if (superappUiRouter.openImageViewer(json.optInt("start_index"), images)) {
            browser.sendSuccessEvent(JsApiMethodType.SHOW_IMAGES, JSONObject().put("result", true))
        } else {
            browser.sendFailureEvent(JsApiMethodType.SHOW_IMAGES, VkAppsErrors.Client.INVALID_PARAMS)
        }
    }

    /** The QR reader is a command (VkUiCommandsController): without one there is none to open. */
    @Js
    fun VKWebAppOpenCodeReader(data: String?) = handle(JsApiMethodType.OPEN_CODE_READER, data) { browser, _ ->
        browser.sendFailureEvent(JsApiMethodType.OPEN_CODE_READER, VkAppsErrors.Client.UNKNOWN_ERROR)
    }

    /** Activates an outside service (its name: "ok_ru", "mail_ru", "sber") through its OAuth. */
    @Js
    fun VKWebAppOAuthActivate(data: String?) = handle(JsApiMethodType.OAUTH_ACTIVATE, data) { browser, json ->
        val service = VkOAuthService.values().firstOrNull {
            // VK is excluded, so "service" can match only one of the other values. No match fails
            // with INVALID_PARAMS.
            it != VkOAuthService.VK && it.serviceName == json.optString("service")
        }
        if (service == null) browser.sendFailureEvent(JsApiMethodType.OAUTH_ACTIVATE, VkAppsErrors.Client.INVALID_PARAMS)
        else view?.startOAuthFlow(service)
    }

    @Js
    fun VKWebAppGetPersonalCard(data: String?) = handle(JsApiMethodType.GET_PERSONAL_CARD, data) { browser, json ->
        withApp(browser, JsApiMethodType.GET_PERSONAL_CARD) { app ->
            val types = json.getJSONArray("type").let { arr -> List(arr.length()) { arr.getString(it) } }
            // No success event is sent from here: the card and the requested types go to the
            // view's requestContacts. A missing "type" array fails earlier, as MISSING_PARAMS.
            view?.getDisposables()?.add(superappApi.account.sendIdentityGetCardRequest(app.id).subscribe(
                { card -> view?.requestContacts(types, card, app) },
                { browser.sendEventFailed(JsApiMethodType.GET_PERSONAL_CARD, VkAppsErrors.provideForApi(it)) }
            ))
        }
    }

    @Js
    fun VKWebAppShowOrderBox(data: String?) = handle(JsApiMethodType.SHOW_ORDER_BOX, data) { browser, json ->
        withApp(browser, JsApiMethodType.SHOW_ORDER_BOX) { app ->
            val order = JsShowOrderBoxDelegate.parse(json)
            // type defaults to "item" and price to 0 inside the parser. Only a missing or empty
            // item fails.
            if (order == null) browser.sendFailureEvent(JsApiMethodType.SHOW_ORDER_BOX, VkAppsErrors.Client.MISSING_PARAMS)
            else view?.showOrderBox(app, order)
        }
    }

    /**
     * uid and message are required, so a missing one fails as MISSING_PARAMS. requestKey defaults
     * to "".
     */
    @Js
    fun VKWebAppShowRequestBox(data: String?) = handle(JsApiMethodType.SHOW_REQUEST_BOX, data) { _, json ->
        view?.showRequestBox(json.getLong("uid"), json.getString("message"), json.optString("requestKey"))
    }

    /**
     * Without a presenter the app id passed is -1. Both group_id and payload are required.
     */
    @Js
    fun VKWebAppSendPayload(data: String?) = handle(JsApiMethodType.SEND_PAYLOAD, data) { _, json ->
        view?.sendPayload(presenter?.appId ?: -1L, json.getLong("group_id"), json.getJSONObject("payload").toString())
    }

    /**
     * Any level above 0 (for example, 0.3) turns the light on, and 0 or a missing level turns it
     * off. The view calls the lambda to answer USER_DENIED.
     */
    @Js
    fun VKWebAppFlashSetLevel(data: String?) = handle(JsApiMethodType.FLASH_SET_LEVEL, data) { browser, json ->
        view?.enableFlashlight(json.optDouble("level", 0.0) > 0, false) {
            browser.sendFailureEvent(JsApiMethodType.FLASH_SET_LEVEL, VkAppsErrors.Client.USER_DENIED)
        }
    }

    @Js
    fun VKWebAppFlashGetInfo(data: String?) = handle(JsApiMethodType.FLASH_GET_INFO, data) { _, _ ->
        view?.getFlashlightInfo()
    }

    @Js
    fun VKWebAppSetViewSettings(data: String?) = handle(JsApiMethodType.SET_VIEW_SETTINGS, data) { browser, json ->
        val config = StatusNavBarConfig.parse(json)
        // Both a parsable config and a controller are needed, and a missing one answers
        // INVALID_PARAMS.
        val controller = presenter?.statusNavBarController
        if (config == null || controller == null) {
            browser.sendFailureEvent(JsApiMethodType.SET_VIEW_SETTINGS, VkAppsErrors.Client.INVALID_PARAMS)
        } else {
            controller.setConfig(config)
            browser.sendSuccessEvent(JsApiMethodType.SET_VIEW_SETTINGS, JSONObject().put("result", true))
        }
    }

    @Js
    fun VKWebAppStorageGet(data: String?) = handle(JsApiMethodType.STORAGE_GET, data) { browser, json ->
        withApp(browser, JsApiMethodType.STORAGE_GET) { app ->
            val keys = json.getJSONArray("keys").let { arr -> Array(arr.length()) { arr.getString(it) } }
            // The answer lists every requested key in request order, with "" for keys that have no
            // value. For example, keys ["a","b"] with only a=1 stored give [{a,1},{b,""}].
            view?.getDisposables()?.add(superappApi.storage.sendStorageGet(keys, app.id, false).subscribe({ values ->
                val out = JSONArray()
                keys.forEach { out.put(JSONObject().put("key", it).put("value", values[it].orEmpty())) }
                browser.sendSuccessEvent(JsApiMethodType.STORAGE_GET, JSONObject().put("keys", out))
            }, { browser.sendEventFailed(JsApiMethodType.STORAGE_GET, VkAppsErrors.provideForApi(it)) }))
        }
    }

    /**
     * key is required, and a missing value is sent as an empty string.
     */
    @Js
    fun VKWebAppStorageSet(data: String?) = handle(JsApiMethodType.STORAGE_SET, data) { browser, json ->
        withApp(browser, JsApiMethodType.STORAGE_SET) { app ->
            view?.getDisposables()?.add(superappApi.storage.sendStorageSet(json.getString("key"), json.optString("value"), app.id, false)
                .subscribe({ browser.sendSuccessEvent(JsApiMethodType.STORAGE_SET, JSONObject().put("result", true)) },
                    { browser.sendEventFailed(JsApiMethodType.STORAGE_SET, VkAppsErrors.provideForApi(it)) }))
        }
    }
}
