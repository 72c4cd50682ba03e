/*
 * Creates the WebView used for VkUi pages and applies its web settings. create builds the view and
 * runs the setupView hook, and returns null instead of throwing if WebView construction fails.
 * configure then enables cookies, storage and JavaScript, and createAndConfigure runs the two in
 * that order.
 */
package com.vk.superapp.browser.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.vk.superapp.browser.R
import com.vk.superapp.browser.ui.webview.contract.VkWebViewProvider
import com.vk.superapp.core.utils.WebLogger

/**
 * Default VkUi webView provider.
 */
open class VkUiDefaultWebViewProvider(private val context: Context) : VkWebViewProvider {

    @SuppressLint("SetJavaScriptEnabled")
    override fun configure(view: WebView) {
        // Third-party cookies are allowed only for this particular WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)

        view.settings?.apply {
            allowFileAccess = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptEnabled = true
            // Lets media start playing without a tap.
            mediaPlaybackRequiresUserGesture = false
        }
    }

    override fun create(): WebView? =
        try {
            WebView(context).apply {
                setupView(this)
            }
        } catch (e: Exception) {
            WebLogger.e(e)
            null
        }

    override fun createAndConfigure(): WebView? = create()?.apply { configure(this) }

    /**
     * Subclasses can override this to change the view's look; it runs inside create, before
     * configure.
     */
    protected open fun setupView(view: WebView) {
        view.apply {
            id = R.id.vk_browser_web_view
            overScrollMode = View.OVER_SCROLL_NEVER
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
