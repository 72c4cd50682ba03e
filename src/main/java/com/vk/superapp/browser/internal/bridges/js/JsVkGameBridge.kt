/*
 * Adds two game-only calls to the browser bridge. Both pass through the same handle and withApp
 * steps, so on a page without an app they fail with UNKNOWN_ERROR.
 */
package com.vk.superapp.browser.internal.bridges.js

import com.vk.superapp.browser.internal.bridges.JsApiMethodType
import com.vk.superapp.browser.internal.delegates.VkHtmlGameView
import com.vk.superapp.browser.internal.delegates.presenters.VkHtmlGamePresenter
import android.webkit.JavascriptInterface as Js

/** An HTML game's bridge: a mini app's calls and the game's own (invite and leaderboard boxes). */
class JsVkGameBridge(presenter: VkHtmlGamePresenter) : JsVkBrowserBridge(presenter) {

    /**
     * Null when the presenter's view is not a game view, and both calls then do nothing.
     */
    private val gameView: VkHtmlGameView? get() = view as? VkHtmlGameView

    @Js
    fun VKWebAppShowInviteBox(data: String?) = handle(JsApiMethodType.SHOW_INVITE_BOX, data) { browser, _ ->
        withApp(browser, JsApiMethodType.SHOW_INVITE_BOX) { gameView?.showInviteBox(it) }
    }

    /**
     * user_result defaults to 0 when the page omits it.
     */
    @Js
    fun VKWebAppShowLeaderBoardBox(data: String?) = handle(JsApiMethodType.SHOW_LEADERBOARD_BOX, data) { browser, json ->
        withApp(browser, JsApiMethodType.SHOW_LEADERBOARD_BOX) { gameView?.showLeaderBoard(it, json.optInt("user_result")) }
    }
}
