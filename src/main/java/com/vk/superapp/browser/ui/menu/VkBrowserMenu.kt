package com.vk.superapp.browser.ui.menu

import android.content.Context
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.ui.menu.action.VkBrowserActionMenu

/** The mini app's menu (about, favourites, share, notifications, report...). */
interface VkBrowserMenu {
    var isNotificationsAllowed: Boolean
    fun show(context: Context, tag: String)
    fun dismiss()
}

/** Does what the chosen menu item (R.id.vk_mini_app_*) asks. */
interface OnVkBrowserMenuCallback {
    fun onMenuItemClick(itemId: Int)

    fun isMenuItemShown(itemId: Int): Boolean = true
}

/** Makes the menu of a mini app with the given items; a plain page has none. */
class VkBrowserMenuFactory(
    private val context: Context,
    private val presenter: VkUiView.Presenter,
    private val callback: OnVkBrowserMenuCallback,
    private val notificationsHolder: NotificationsHolder,
    val itemIds: Set<Int>
) {
    /** Whether the app may send the user notifications, as last heard. */
    interface NotificationsHolder {
        val isNotificationsAllowed: Boolean
    }

    fun create(): VkBrowserMenu? {
        val app = presenter.app ?: return null
        val shown = object : OnVkBrowserMenuCallback by callback {
            override fun isMenuItemShown(itemId: Int) = itemId in itemIds
        }
        return VkBrowserActionMenu(presenter, shown, app).also {
            it.isNotificationsAllowed = notificationsHolder.isNotificationsAllowed
        }
    }
}
