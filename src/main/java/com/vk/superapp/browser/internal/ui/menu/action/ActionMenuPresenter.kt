/*
 * Builds the mini app's action menu and routes its taps. The presenter holds a view only between
 * attach and onClose. Each rebuild makes the full row list, drops the rows the callback hides, and
 * pushes the rest to the view. The adapter draws those rows as plain text views and sends taps
 * back to the presenter. The presenter then either asks for confirmation before removal or passes
 * the row id to the callback. The snap strategy and dismiss listener tie the bottom sheet to the
 * menu.
 */
package com.vk.superapp.browser.internal.ui.menu.action

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.bottomsheet.contract.ModalDialogInterface
import com.vk.core.ui.bottomsheet.internal.DynamicContentSnapStrategy
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.ui.menu.OnVkBrowserMenuCallback
import com.vk.superapp.browser.ui.menu.VkBrowserMenu

/** A menu row: its item id (R.id.vk_mini_app_*) and title. */
class ActionMenuItem(@IdRes val id: Int, @StringRes val title: Int)

/**
 * What the presenter needs from whatever shows the menu: redrawing the rows and asking before
 * removal.
 */
interface ActionMenuView {
    fun showMenu(menuConfig: List<ActionMenuItem>)
    fun showRemoveFaveAlert(title: String)
}

/**
 * The action menu's rows (those the callback shows, in a fixed order) and what a tap does: removing
 * the app from the menu asks first, the rest go to the callback.
 */
class ActionMenuPresenter(
    private val delegate: VkUiView.Presenter,
    private val callback: OnVkBrowserMenuCallback,
    private val app: WebApiApplication
) {
    private var view: ActionMenuView? = null
    /**
     * Picks the notification row's title. It is false until setNotificationAllowed is called, so
     * at first the row offers to turn notifications on.
     */
    private var notificationsAllowed = false

    /**
     * Rebuilt on each call, so the notification title follows the current flag. The callback is
     * asked about every row, so a row can appear or vanish between rebuilds.
     */
    private fun items(): List<ActionMenuItem> = listOf(
        ActionMenuItem(R.id.vk_mini_app_about, R.string.vk_apps_menu_about),
        ActionMenuItem(R.id.vk_mini_app_fave, R.string.vk_apps_menu_fave),
        ActionMenuItem(R.id.vk_mini_app_share, R.string.vk_apps_share),
        ActionMenuItem(R.id.vk_mini_app_qr, R.string.vk_apps_menu_qr),
        ActionMenuItem(R.id.vk_mini_app_notification,
            if (notificationsAllowed) R.string.vk_apps_menu_notifications_off else R.string.vk_apps_menu_notifications_on),
        ActionMenuItem(R.id.vk_mini_app_add_to_home, R.string.vk_apps_menu_add_to_home),
        ActionMenuItem(R.id.vk_mini_app_report, R.string.vk_apps_menu_report),
        ActionMenuItem(R.id.vk_mini_app_cache, R.string.vk_apps_menu_cache),
        ActionMenuItem(R.id.vk_mini_app_delete, R.string.vk_apps_game_remove_from_menu)
    ).filter { callback.isMenuItemShown(it.id) }

    fun attach(view: ActionMenuView) {
        this.view = view
        view.showMenu(items())
    }

    /**
     * Refreshes the rows each time the menu opens. It does nothing before attach or after onClose.
     */
    fun onOpen() {
        view?.showMenu(items())
    }

    fun onClose() {
        view = null
    }

    /**
     * The flag changes even with no view attached, so the next attach or onOpen shows the right
     * title.
     */
    fun setNotificationAllowed(allowed: Boolean) {
        notificationsAllowed = allowed
        view?.showMenu(items())
    }

    fun onItemClick(item: ActionMenuItem) {
        // Removal goes through an alert titled with the app's name. onRemoveFromFavesClicked
        // passes it on once confirmed.
        if (item.id == R.id.vk_mini_app_delete) view?.showRemoveFaveAlert(app.title)
        else callback.onMenuItemClick(item.id)
    }

    fun onRemoveFromFavesClicked() {
        callback.onMenuItemClick(R.id.vk_mini_app_delete)
    }
}

class ActionMenuAdapter(private val presenter: ActionMenuPresenter) : RecyclerView.Adapter<ActionMenuAdapter.Holder>() {

    private var items: List<ActionMenuItem> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Only swaps the list. The RecyclerView redraws its rows only once it is told the data
     * changed.
     */
    fun setMenu(items: List<ActionMenuItem>) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        gravity = Gravity.CENTER_VERTICAL
        // Converts 48 density-independent pixels to real pixels, e.g. 144 px at density 3. The
        // side padding is a third of that, 48 px.
        minHeight = (48 * resources.displayMetrics.density).toInt()
        setPadding(minHeight / 3, 0, minHeight / 3, 0)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The row takes the item's id as its view id, so it can be found by its R.id.vk_mini_app_*
        // value.
        holder.text.id = item.id
        holder.text.setText(item.title)
        // The listener is set anew on each bind and captures this position's item, so a recycled
        // view acts on the row it now shows.
        holder.text.setOnClickListener { presenter.onItemClick(item) }
    }

    override fun getItemCount() = items.size
}

/** The menu sheet is as tall as its rows. */
class SnapStrategy : DynamicContentSnapStrategy()

/** When the sheet goes away, the menu is done too. */
class DismissListener(private val menu: VkBrowserMenu) : ModalDialogInterface.OnDismissListener {
    override fun onDismiss() {
        // Dismissing the sheet also dismisses the menu, keeping the two in step.
        menu.dismiss()
    }
}
