package com.vk.superapp

import com.vk.superapp.browser.internal.cache.AppsCache
import com.vk.superapp.browser.internal.cache.contract.AppsCacheManager

/** The mini-app browser's settings, set by the host program, and its page cache. */
object SuperappBrowserCore {

    /** The browser's options: the action menu items left out (R.id.vk_mini_app_*), null for the default. */
    class BrowserConfig(val excludeMiniAppsMenu: Set<Int>? = null)

    /** True inside VK's own app, which counts navigation itself. */
    var isVkApplication: Boolean = false
    var browserConfig: BrowserConfig = BrowserConfig()

    private val cache: AppsCacheManager by lazy { AppsCache() }

    fun cache(): AppsCacheManager = cache
}
