/*
 * Connects one app state's WebView to the bridge and carries replies back to the page. The state
 * is fetched lazily from the store. That first access also points the state's bridge at this
 * browser and installs the JS interface and the view and chrome clients. onRequest stores the
 * page's request id for each method, and sendSuccessEvent or sendEventFailed removes it and adds
 * it to the reply, so each id goes back once.
 */
package com.vk.superapp.browser.internal.browser

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vk.superapp.bridges.browser.VkWebFileChooser
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.cache.AppState
import com.vk.superapp.browser.internal.cache.AppStateStoreCached
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.delegates.presenters.VkUiDataProvider
import com.vk.superapp.browser.ui.VkBrowserView
import com.vk.superapp.browser.ui.webview.contract.VkWebViewProvider
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The browser over a WebView: loads the page, puts the bridge into it, and sends the answers to the
 * page as a "VKWebAppEvent" DOM event whose detail is {type, data}. Everything runs on the main thread.
 */
class VkWebBrowser(
    private val dataProvider: VkUiDataProvider,
    private val store: AppStateStoreCached,
    val callback: VkBrowserView.OnWebCallback,
    @Suppress("unused") private val webViewProvider: VkWebViewProvider,
    @Suppress("unused") private val presenter: VkUiView.Presenter,
    private val fileChooser: VkWebFileChooser
) : VkBrowser() {

    /**
     * Holds one pending id per method: a second call of the same method before the first is
     * answered replaces the first call's id.
     */
    private val requestIds = ConcurrentHashMap<JsApiMethodType, String>()

    /**
     * A state without a web view still gets its bridge's browser, but no interface or clients are
     * installed on it.
     */
    override val state: AppState by lazy {
        store.get(dataProvider.appId).also { state ->
            state.js.bridge.browser = this
            state.webView?.let { setUp(it, state) }
        }
    }

    private fun setUp(view: WebView, state: AppState) {
        view.addJavascriptInterface(state.js.bridge, state.js.name)
        view.webViewClient = object : WebViewClient() {
            // Only main-frame navigations go to the callback, and a true answer stops the WebView
            // from loading the url itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                request.isForMainFrame && callback.onWebShouldOverrideUrlLoading(request.url.toString())

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                state.updateCurrentUrl(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // For a page that is neither VK UI nor an app, the end of loading marks the state
                // loaded. Other pages are marked by onWebAppInit.
                if (!dataProvider.isVkUi && dataProvider.app == null) state.setLoaded()
                callback.onWebLoadingPageFinished()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource errors are ignored, and only a failing main document is reported.
                if (request.isForMainFrame) callback.onWebLoadingError()
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean = fileChooser.onShowFileChooser(filePathCallback, fileChooserParams)
        }
    }

    /** The page the browser opens: the app's resolved url, or the page's. */
    val urlForLoading: String get() = dataProvider.url

    fun loadUrl(url: String) {
        // The url is stored before loading, so currentUrl has it even while the view reports none.
        state.updateCurrentUrl(url)
        state.webView?.loadUrl(url, dataProvider.headers)
    }

    /** The page said it is ready (VKWebAppInit). */
    fun onWebAppInit() {
        state.setLoaded()
        callback.onWebAppInit()
    }

    /** Keeps the request id the page gave with its call, to return it with the answer. */
    fun onRequest(method: JsApiMethodType, requestId: String?) {
        // A null or empty id clears the method's entry, so a stale id is not returned with a later
        // reply.
        if (requestId.isNullOrEmpty()) requestIds.remove(method) else requestIds[method] = requestId
    }

    fun canGoBack(): Boolean = state.webView?.canGoBack() == true

    fun goBack() {
        state.webView?.goBack()
    }

    fun release() {
        store.release(dataProvider.appId)
        state.webView?.destroy()
    }

    /**
     * The view's own url takes precedence, and the stored url covers a missing view or one with no
     * url.
     */
    override fun currentUrl(): String? = state.webView?.url ?: state.currentUrl

    override fun getRequestId(method: JsApiMethodType): String? = requestIds[method]

    /**
     * Uses event as the type directly and adds no request id.
     */
    override fun emitDataEvent(method: JsApiMethodType, event: String, data: JSONObject) {
        dispatch(event, data)
    }

    override fun sendSuccessEvent(method: JsApiMethodType, data: JSONObject) {
        requestIds.remove(method)?.let { data.put("request_id", it) }
        dispatch(method.getSuccessResult(), data)
    }

    override fun sendEventFailed(method: JsApiMethodType, error: JSONObject) {
        requestIds.remove(method)?.let { error.put("request_id", it) }
        dispatch(method.getFailedResult(), error)
    }

    private fun dispatch(type: String, data: JSONObject) {
        // The detail is inlined into the script as JSON text, for example
        // {"type":"VKWebAppInitResult","data":{"result":true}}.
        val detail = JSONObject().put("type", type).put("data", data)
        state.webView?.evaluateJavascript(
            "window.dispatchEvent(new CustomEvent('VKWebAppEvent', {detail: $detail}));", null
        )
    }
}
