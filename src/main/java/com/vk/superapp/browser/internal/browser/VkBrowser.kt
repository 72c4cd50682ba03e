package com.vk.superapp.browser.internal.browser

import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.cache.AppState
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import org.json.JSONObject

/** The page side of the mini-app browser: answers to the page's bridge calls and events it hears. */
abstract class VkBrowser {

    /** The page's web view, its bridge and what it has loaded. */
    abstract val state: AppState

    /** The url the page shows now. */
    abstract fun currentUrl(): String?

    /** The request id the page gave with its pending call of method, if any. */
    abstract fun getRequestId(method: JsApiMethodType): String?

    /** Tells the page of event (a method's result event) with data, outside a reply. */
    abstract fun emitDataEvent(method: JsApiMethodType, event: String, data: JSONObject)

    abstract fun sendSuccessEvent(method: JsApiMethodType, data: JSONObject)

    /** Answers the pending call of method with its failed event, error being the error data. */
    abstract fun sendEventFailed(method: JsApiMethodType, error: JSONObject)

    fun sendFailureEvent(method: JsApiMethodType, error: VkAppsErrors.Client) =
        sendEventFailed(method, error.toJson())

    fun sendFailureEvent(method: JsApiMethodType, error: Throwable) =
        sendEventFailed(method, VkAppsErrors.Client.UNKNOWN_ERROR.toJson().apply {
            getJSONObject("error_data").put("error_reason", error.message)
        })

    /** The error data with extra fields beside it. */
    fun sendFailureEvent(method: JsApiMethodType, error: JSONObject, vararg extra: Pair<String, Any>) =
        sendEventFailed(method, error.apply {
            extra.forEach { (key, value) -> put(key, if (value is Array<*>) org.json.JSONArray(value.toList()) else value) }
        })
}
