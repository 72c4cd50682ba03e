package com.vk.superapp.browser.ui.router

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.dto.ScopeItem
import com.vk.superapp.bridges.dto.VkAlertData
import com.vk.superapp.bridges.dto.WebAppBottomSheetData
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.browser.internal.ui.friends.VkFriendsPickerActivity
import java.lang.ref.WeakReference

/**
 * A router over the stack of the browser's open fragments: screens open from the top one (the last
 * added that is still there). Toasts, sheets and alerts show in the top fragment's activity.
 */
abstract class StackSuperrappUiRouter<F : Fragment> : SuperappUiRouterBridge {

    private val fragments = ArrayList<WeakReference<F>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addFragmentProvider(fragment: F) {
        fragments += WeakReference(fragment)
    }

    fun removeFragmentProvider(fragment: F) {
        fragments.removeAll { it.get() == null || it.get() === fragment }
    }

    fun getFragment(): F? = fragments.lastOrNull { it.get()?.isAdded == true }?.get()

    /** Runs action with the top fragment on the main thread; nothing happens without one. */
    fun runOnUiThreadWithFragment(action: (F) -> Unit) {
        mainHandler.post { getFragment()?.let(action) }
    }

    /** Opens the friends picker for a result to the fragment (its "result_ids"). */
    fun listFriendsAction(isMulti: Boolean, request: Int): (F) -> Unit = {
        it.startActivityForResult(VkFriendsPickerActivity.createIntent(it.requireContext(), isMulti), request)
    }

    /** Shows the image at startIndex in the browser; the web view shows an image by its url. */
    fun imageViewerAction(images: List<WebImage>, startIndex: Int): (F) -> Unit = { fragment ->
        images.getOrNull(startIndex)?.images?.firstOrNull()?.url?.let { url ->
            fragment.startActivity(VkBrowserActivity.createIntent(
                fragment.requireContext(), VkBrowserFragment::class.java, VkBrowserFragment.newInstance(url).arguments
            ))
        }
    }

    /** The friends to invite to the game: the picker, its result going to the invite box (115). */
    fun gameFriendsListAction(app: WebApiApplication): (F) -> Unit = listFriendsAction(true, 115)

    override fun showToast(text: String) {
        val context = getFragment()?.context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    override fun showBottomSheet(data: WebAppBottomSheetData) {
        val context = getFragment()?.activity ?: return
        AlertDialog.Builder(context).apply {
            data.title?.let { setTitle(it) }
            data.message?.let { setMessage(it) }
            data.positiveButton?.let { b -> setPositiveButton(b.text) { _, _ -> b.listener.onClicked() } }
            data.negativeButton?.let { b -> setNegativeButton(b.text) { _, _ -> b.listener.onClicked() } }
            data.actionButton?.let { b -> setNeutralButton(b.text) { _, _ -> b.listener.onClicked() } }
            data.onCancelListener?.let { l -> setOnCancelListener { l.onCancel() } }
        }.show()
    }

    override fun showAlert(data: VkAlertData, callback: SuperappUiRouterBridge.OnAlertClickCallback) {
        val context = getFragment()?.activity ?: return
        if (data !is VkAlertData.Dialog) return
        AlertDialog.Builder(context).apply {
            setTitle(data.title)
            setMessage(data.message)
            setPositiveButton(data.positive.title) { _, _ -> callback.onItemSelected(data.positive) }
            data.negative?.let { action -> setNegativeButton(action.title) { _, _ -> callback.onItemSelected(action) } }
        }.show()
    }

    /** The requested scopes, each checked, for the user to keep or drop; the kept ones are granted. */
    override fun openScopesRequest(
        requested: List<ScopeItem>,
        scopes: List<ScopeItem>,
        callback: SuperappUiRouterBridge.ScopesCallback
    ) {
        val context = getFragment()?.activity ?: return
        val checked = BooleanArray(requested.size) { true }
        AlertDialog.Builder(context)
            .setMultiChoiceItems(requested.map { it.description }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ -> callback.onPermissionsGranted(requested.filterIndexed { i, _ -> checked[i] }) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.onShowEditScopesSummary(requested, scopes) }
            .show()
    }
}
