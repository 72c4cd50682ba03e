package com.vk.superapp.browser.internal.cache.contract

import com.vk.superapp.browser.internal.cache.AppState

/** Keeps a mini app's page state (its web view) while its screen lives, so a new view of it shows the same page. */
interface AppsCacheManager {
    fun get(appId: Long): AppState?
    fun put(appId: Long, state: AppState)
    fun remove(appId: Long)
}
