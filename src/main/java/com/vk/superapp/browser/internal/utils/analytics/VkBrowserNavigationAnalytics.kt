package com.vk.superapp.browser.internal.utils.analytics

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.core.utils.WebLogger
import org.json.JSONArray
import org.json.JSONObject

/** Reports to the stats each opening of a mini app: by which link it was reached and which url it opened. */
class VkBrowserNavigationAnalytics(
    private val originalUrl: String,
    private val externalUrl: String,
    private val app: WebApiApplication
) : VkUiView.OnOpenAppListener {

    override fun onWebAppOpen(appId: Long) {
        val event = JSONObject().put("type", "navigation_go").put("app_id", app.id)
            .put("original_url", originalUrl).put("external_url", externalUrl)
        superappApi.stat.sendStatEventsAddRequest(JSONArray().put(event).toString())
            .subscribe({}, { WebLogger.e(it) })
    }
}
