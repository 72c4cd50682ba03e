package com.vk.superapp.browser.ui.webview

import android.content.Context
import android.webkit.WebView

/**
 * The browser's web views: the default set-up, and scrolling handed to the parent for a page shown
 * nested in a scrolling screen.
 */
class VkUiDynamicWebViewProvider(
    context: Context,
    private val isNested: Boolean,
    private val supportsNestedScroll: Boolean
) : VkUiDefaultWebViewProvider(context) {

    override fun setupView(view: WebView) {
        super.setupView(view)
        view.isNestedScrollingEnabled = isNested && supportsNestedScroll
    }
}
