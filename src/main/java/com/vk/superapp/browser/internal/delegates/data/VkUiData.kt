package com.vk.superapp.browser.internal.delegates.data

import com.vk.superapp.api.dto.app.WebApiApplication

/** What the browser opens: a mini app (at its resolved url, if any) or a plain page. */
sealed class VkUiData {
    class App(val app: WebApiApplication, val url: String?, val ref: String?, val dialogId: Int?) : VkUiData()

    class Page(
        val url: String,
        val appId: Long,
        val showMenu: Boolean,
        val isVkUi: Boolean,
        val headers: Map<String, String>
    ) : VkUiData()
}
