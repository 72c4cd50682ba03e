package com.vk.superapp.browser.internal.cache

import android.webkit.WebView
import com.vk.superapp.browser.internal.bridges.VkJsInterfaceProvider
import com.vk.superapp.browser.internal.bridges.js.JavascriptInterface
import com.vk.superapp.browser.internal.cache.contract.AppsCacheManager
import com.vk.superapp.browser.ui.webview.contract.VkWebViewProvider

/** A page's web view, the bridge put in it, and how far it has loaded. */
class AppState(val webView: WebView?, val js: JavascriptInterface) {

    private var loaded = false
    var currentUrl: String? = null
        private set

    fun isLoaded(): Boolean = loaded

    fun setLoaded() {
        loaded = true
    }

    fun updateCurrentUrl(url: String) {
        currentUrl = url
    }
}

/** Gives an app's state from the cache, or makes it (a new web view with the bridge) and caches it. */
class AppStateStoreCached(
    private val cache: AppsCacheManager,
    private val webViewProvider: VkWebViewProvider,
    private val jsProvider: VkJsInterfaceProvider
) {
    /** A page without an app id is not cached: each gets its own state. */
    fun get(appId: Long): AppState =
        (if (appId > 0) cache.get(appId) else null)
            ?: AppState(webViewProvider.createAndConfigure(), jsProvider.get()).also { if (appId > 0) cache.put(appId, it) }

    fun release(appId: Long) {
        cache.remove(appId)
    }
}

/** The in-memory cache of the kit (SuperappBrowserCore.cache()). */
internal class AppsCache : AppsCacheManager {
    private val states = HashMap<Long, AppState>()

    override fun get(appId: Long): AppState? = states[appId]

    override fun put(appId: Long, state: AppState) {
        states[appId] = state
    }

    override fun remove(appId: Long) {
        states.remove(appId)
    }
}
