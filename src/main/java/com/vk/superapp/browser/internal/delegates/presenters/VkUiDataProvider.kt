/*
 * Puts the two kinds of browser data behind one read-only view. An app supplies its own id, game
 * flag and url, while a plain page carries the id, vk-ui flag, url and headers it was opened with.
 * Every value is read once, when the provider is built.
 */
package com.vk.superapp.browser.internal.delegates.presenters

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.delegates.data.VkUiData

/** The browser's data: the app (if one), the url to load and its headers. */
interface VkUiDataProvider {
    val app: WebApiApplication?
    val appId: Long
    val isHtmlGame: Boolean
    val isVkUi: Boolean
    val url: String
    val headers: Map<String, String>
}

class VkUiAppDataProvider(data: VkUiData.App) : VkUiDataProvider {
    override val app: WebApiApplication = data.app
    override val appId: Long = app.id
    override val isHtmlGame: Boolean = app.isHtmlGame
    /**
     * An app is always treated as a vk-ui page, whatever its data holds.
     */
    override val isVkUi: Boolean = true
    /** The resolved url, else the app's own. */
    override val url: String = data.url?.takeIf { it.isNotBlank() } ?: app.webViewUrl.orEmpty()
    override val headers: Map<String, String> = emptyMap()
}

class VkUiPageDataProvider(data: VkUiData.Page) : VkUiDataProvider {
    /**
     * A page never has an app, so a VkUiPresenter built on this provider reports isApp false and
     * its requireApp throws.
     */
    override val app: WebApiApplication? = null
    override val appId: Long = data.appId
    override val isHtmlGame: Boolean = false
    override val isVkUi: Boolean = data.isVkUi
    override val url: String = data.url
    override val headers: Map<String, String> = data.headers
}
