/*
 * Shows the browser's action menu as a modal bottom sheet whose rows come from an adapter driven
 * by an action-menu presenter. show stores the context, builds and shows the sheet, then attaches
 * an inner view to the presenter. The presenter sends rows back through showMenu and asks for the
 * remove-from-favourites confirmation through showRemoveFaveAlert. Sheet open and close events are
 * forwarded to the presenter. Once the sheet is shown, this class is set as its intercept
 * strategy, and it uses the last recorded list scroll state to choose between moving the sheet and
 * scrolling the list.
 */
package com.vk.superapp.browser.internal.ui.menu.action

import android.content.Context
import com.vk.core.extensions.resolveColor
import com.vk.core.ui.adapter.RecyclerViewState
import com.vk.core.ui.bottomsheet.BaseModalDialogFragment
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.dto.VkAlertData
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.ui.menu.OnVkBrowserMenuCallback
import com.vk.superapp.browser.ui.menu.VkBrowserMenu

/**
 * Implementation of [VkBrowserMenu] based on [ActionMenuPresenter].
 */
internal class VkBrowserActionMenu(
    private val delegate: VkUiView.Presenter,
    callback: OnVkBrowserMenuCallback,
    webApiApplication: WebApiApplication
) : VkBrowserMenu, ModalBottomSheetBehavior.InterceptTouchEventsStrategy {

    /**
     * The initial false is a field initializer and does not run the setter, so the presenter
     * declared further down is not touched during construction. Each later assignment is also
     * forwarded to the presenter.
     */
    override var isNotificationsAllowed: Boolean = false
        set(value) {
            field = value
            actionMenuPresenter.setNotificationAllowed(value)
        }

    /**
     * Stays null until show builds the sheet, so dismiss before show does nothing.
     */
    private var bottomSheet: ModalBottomSheet? = null
    /**
     * Kept from show for building the alert; while it is null, showRemoveFaveAlert shows nothing.
     */
    private var context: Context? = null
    /**
     * Overwritten by the recycler scroll listener registered in show; read only by
     * isNeedToIntercept.
     */
    private var recyclerState = RecyclerViewState.CAN_SCROLL_BOTTOM

    /**
     * Refers to actionMenuPresenter, which is initialized further down. These callbacks run only
     * when the sheet opens or closes, after construction has finished.
     */
    private val tracker: BaseModalDialogFragment.EventDelegate = object : BaseModalDialogFragment.EventDelegate {

        override fun onOpen() {
            actionMenuPresenter.onOpen()
        }

        override fun onClose() {
            actionMenuPresenter.onClose()
        }
    }

    private val actionMenuPresenter = ActionMenuPresenter(delegate, callback, webApiApplication)
    private val menuAdapter = ActionMenuAdapter(actionMenuPresenter)

    /**
     * Example: with state 3 and recyclerState CAN_SCROLL_BOTH, contentScrolled is true and the
     * result is false. With CAN_SCROLL_TOP and deltaY 5, contentScrolled is false and the result
     * is true. Any state other than 3 returns true whatever the scroll state.
     */
    override fun isNeedToIntercept(state: Int, deltaY: Float): Boolean {
        val expanded = state == 3
        // A negative deltaY counts only with CAN_SCROLL_TOP, a non-negative one only with
        // CAN_SCROLL_BOTTOM; CAN_SCROLL_BOTH counts for either direction.
        val contentScrolled = (recyclerState == RecyclerViewState.CAN_SCROLL_TOP && deltaY < 0) ||
            (recyclerState == RecyclerViewState.CAN_SCROLL_BOTTOM && deltaY >= 0) ||
            recyclerState == RecyclerViewState.CAN_SCROLL_BOTH

        // The list keeps the gesture only while the sheet is expanded and the content can still scroll
        return !contentScrolled || !expanded
    }

    override fun show(context: Context, tag: String) {
        this.context = context
        with(
            ModalBottomSheet.Builder(context, tracker)
                .setBackgroundColor(context.resolveColor(R.attr.vk_background_content))
                .setOnDismissListener(DismissListener(this))
                .setHandleToolbar(false)
                .setWithoutToolbar(true)
                .setSeparatorShadowMode(false)
                .setContentTopPadding(0)
        ) {
            // The fullscreen window is requested on the builder before the sheet is built and
            // shown.
            if (delegate.isHtmlGame) {
                setWindowFullscreen()
            }
            // The built sheet is kept for dismiss. The intercept strategy can only be installed in
            // the on-show listener, because the sheet instance exists only at that point.
            bottomSheet = setOnShowListener { ms ->
                ms.setInterceptStrategy(this@VkBrowserActionMenu)
            }
                .setContentBottomPadding(0)
                .setRecyclerScrollListener { recyclerState = it }
                .fullScreen(SnapStrategy())
                .setAdapter(menuAdapter, true)
                .show(tag)
        }
        // Runs after the sheet is shown, so the presenter's first showMenu call lands in an
        // adapter that is already attached; each show call attaches a new view.
        actionMenuPresenter.attach(View())
    }

    override fun dismiss() {
        // Skipped when the sheet is not added; allowing state loss lets it run even after the host
        // state has been saved.
        bottomSheet?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
    }

    private inner class View : ActionMenuView {

        override fun showMenu(menuConfig: List<ActionMenuItem>) {
            // Replaces the whole list and redraws every row.
            menuAdapter.setMenu(menuConfig)
            menuAdapter.notifyDataSetChanged()
        }

        override fun showRemoveFaveAlert(title: String) {
            context?.run {
                // These negative ids only tell the two buttons apart in the click callback; only
                // the remove id reaches the presenter, so cancel does nothing.
                val removeId = -1
                val cancelId = -2
                superappUiRouter.showAlert(
                    VkAlertData.Dialog(
                        getString(R.string.vk_apps_game_remove_from_menu),
                        getString(R.string.vk_apps_remove_from_menu_message, title),
                        VkAlertData.DialogType.CONFIRMATION,
                        VkAlertData.Action(getString(R.string.vk_apps_remove_action), removeId),
                        VkAlertData.Action(getString(R.string.cancel), cancelId)
                    ),
                    object : SuperappUiRouterBridge.OnAlertClickCallback {
                        override fun onItemSelected(data: VkAlertData.Action) {
                            if (data.payload == removeId) {
                                actionMenuPresenter.onRemoveFromFavesClicked()
                            }
                        }
                    }
                )
            }
        }
    }
}
