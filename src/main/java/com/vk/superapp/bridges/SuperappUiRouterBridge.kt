package com.vk.superapp.bridges

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.app.AppsGroupsContainer
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.bridges.browser.VkWebFileChooser
import com.vk.superapp.bridges.dto.CommunityWidget
import com.vk.superapp.bridges.dto.ScopeItem
import com.vk.superapp.bridges.dto.VkAlertData
import com.vk.superapp.bridges.dto.WebAppBottomSheetData
import com.vk.superapp.bridges.dto.WebPostBoxData
import com.vk.superapp.bridges.dto.WebStoryBoxData
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject

/** The host app's screens that the superapp kit opens: toasts, sheets, pickers, the pages a mini app asks for. */
interface SuperappUiRouterBridge {

    fun showToast(text: String)

    fun showBottomSheet(data: WebAppBottomSheetData)

    fun showAlert(data: VkAlertData, callback: OnAlertClickCallback)

    /** Lets the user pick among the requested scopes; the answer goes to the callback. */
    fun openScopesRequest(requested: List<ScopeItem>, scopes: List<ScopeItem>, callback: ScopesCallback)

    fun openCommunityPicker(groups: List<AppsGroupsContainer>, request: Int)
    fun openQrReader(request: Int)
    fun openVkApps(context: Context)
    fun openGames(context: Context)
    fun showReport(appId: Long)
    fun shareVkApp(app: WebApiApplication, url: String, requestCode: Int)
    fun shareLinkWithResult(url: String, requestCode: Int)
    fun openUserPage(context: Context, userId: Long)
    fun openListFriends(isMulti: Boolean, request: Int)
    fun openGameFriendsList(app: WebApiApplication)
    fun openVkPay(appId: String, action: String, params: String)
    fun openArticle(article: WebArticle, fast: Boolean): Completable
    /** False when there is nothing to show. */
    fun openImageViewer(startIndex: Int, images: List<WebImage>): Boolean
    fun openStoryBox(box: JSONObject, data: WebStoryBoxData): Disposable?
    fun openEditPost(data: WebPostBoxData, post: String)
    fun openNewPost(data: WebPostBoxData)
    fun openPostPreview(appId: Long, isInternal: Boolean, params: String)
    fun openCommunityWidget(widget: CommunityWidget, request: Int)
    fun openQrSharing(url: String, title: String, logo: String?)
    fun openPermissionDialog(permission: Permission, callback: OnPermissionCallback)
    fun createVkUiFragment(app: WebApiApplication, viewUrl: String, ref: String?, originalUrl: String?, isNested: Boolean): Fragment
    fun createWebFileChooser(fragment: Fragment): VkWebFileChooser

    interface ScopesCallback {
        fun onPermissionsGranted(scopes: List<ScopeItem>)

        fun onShowEditScopesSummary(requested: List<ScopeItem>, scopes: List<ScopeItem>)
    }

    interface OnAlertClickCallback {
        fun onItemSelected(data: VkAlertData.Action)
    }

    /** A device permission a page asks for. */
    enum class Permission { CAMERA, LOCATION, CONTACTS }

    interface OnPermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied(deniedPermissions: List<String>)
    }
}

/** The host's router, handed in by the program before the browser opens a mini app. */
lateinit var superappUiRouter: SuperappUiRouterBridge
