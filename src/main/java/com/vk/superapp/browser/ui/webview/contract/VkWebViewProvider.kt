package com.vk.superapp.browser.ui.webview.contract

import android.webkit.WebView

/** Makes the web views that the mini-app browser shows pages in. */
interface VkWebViewProvider {

    fun create(): WebView?

    fun configure(view: WebView)

    fun createAndConfigure(): WebView?
}
