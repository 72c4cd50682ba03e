package com.vk.superapp.browser.internal.delegates

import com.vk.superapp.api.dto.app.WebApiApplication

/** What an HTML game's calls ask of its screen beyond a mini app's. */
interface VkHtmlGameView {
    fun onGameInstalled(app: WebApiApplication)
    fun showInviteBox(app: WebApiApplication)
    fun showLeaderBoard(app: WebApiApplication, userResult: Int)
}
