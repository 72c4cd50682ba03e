package com.vk.superapp.browser.internal.utils.share

import android.app.Activity
import android.content.Intent
import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.browser.VkBrowser
import com.vk.superapp.browser.internal.utils.VkAppsErrors
import org.json.JSONObject

/**
 * Answers the page's share call (VKWebAppShare) when the share screen the router started returns:
 * where it was shared to (the screen's "share_target" extra, else target), or the user's refusal.
 */
class SharingController(private val browser: VkBrowser) {

    private var destroyed = false

    fun handleShareResult(resultCode: Int, data: Intent?, target: String?) {
        if (destroyed) return
        if (resultCode == Activity.RESULT_OK) {
            val result = JSONObject()
            (data?.getStringExtra("share_target") ?: target)?.let { result.put("type", it) }
            browser.sendSuccessEvent(JsApiMethodType.SHARE, result)
        } else {
            browser.sendFailureEvent(JsApiMethodType.SHARE, VkAppsErrors.Client.USER_DENIED)
        }
    }

    fun onDestroy() {
        destroyed = true
    }
}
