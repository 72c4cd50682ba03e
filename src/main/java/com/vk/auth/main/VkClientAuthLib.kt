package com.vk.auth.main

import android.content.Context
import com.vk.auth.DefaultAuthModel
import com.vk.auth.DefaultAuthUiManager
import com.vk.auth.internal.AuthLibBridge
import com.vk.api.sdk.VK
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.vkui.VkAuthBrowserFragment
import com.vk.core.extensions.startActivityWithNewTaskFlag
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.api.core.SuperappApiCore
import java.util.concurrent.CopyOnWriteArrayList

/** The sign-in kit as the host program sets it up: its model, its helpers, the legal texts and the callbacks. */
object VkClientAuthLib {

    private val callbacks = CopyOnWriteArrayList<AuthCallback>()
    private var needCookiesForService = false

    var legalInfo: VkClientLegalInfo = VkClientLegalInfo("", "")
        private set
    private lateinit var oauthManager: VkOAuthManager

    /** The host of VK's own web pages for the signed-in user (passport, ban notice): the VK OAuth host. */
    val vkUiHost: String
        get() = AuthLibBridge.signUpModel.oAuthBaseUrl

    /** Opens the user's VK passport page, signed in with [accessToken]. */
    fun openPassport(context: Context, accessToken: String) {
        context.startActivityWithNewTaskFlag(
            VkBrowserActivity.createIntent(context, VkAuthBrowserFragment::class.java, VkAuthBrowserFragment.createArgsForPassport(accessToken))
        )
    }

    /** Signs in through the outside services (VK app, OK, MailRu, Sber ID). */
    fun getOauthManager(): VkOAuthManager = oauthManager

    /** Sets the kit up; with no [uiManager] the kit's screens name the app by its label and offer the device's phone numbers. */
    @JvmOverloads
    fun init(
        context: Context,
        authModel: DefaultAuthModel,
        silentTokenExchanger: VkSilentTokenExchanger,
        legalInfo: VkClientLegalInfo,
        usersStore: UsersStore? = null,
        trustedHashProvider: VkTrustedHashProvider? = null,
        needCookiesForService: Boolean = false,
        uiManager: DefaultAuthUiManager? = null
    ) {
        AuthLibBridge.init(context)
        oauthManager = VkOAuthManager(context, emptyList())
        this.legalInfo = legalInfo
        this.needCookiesForService = needCookiesForService
        AuthLibBridge.signUpModel = authModel
        AuthLibBridge.silentTokenExchanger = silentTokenExchanger
        AuthLibBridge.usersStore = usersStore
        AuthLibBridge.trustedHashProvider = trustedHashProvider
        AuthLibBridge.uiManager = uiManager ?: VkClientAuthUiManager(
            VkClientUiInfo(context.applicationInfo.loadLabel(context.packageManager).toString()), true
        )
    }

    fun isNeedCookiesForService() = needCookiesForService

    fun addAuthCallback(callback: AuthCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeAuthCallback(callback: AuthCallback) {
        callbacks.remove(callback)
    }

    fun forEachCallback(action: (AuthCallback) -> Unit) = callbacks.forEach(action)

    /** Keeps a VK token got outside the kit (the mail account's binding) as the signed-in user's credentials. */
    fun saveAccessToken(vkId: Int, accessToken: String, secret: String?) {
        AuthLibBridge.signUpModel.apiManager.setCredentials(accessToken, secret)
        VK.setCredentials(SuperappApiCore.apiConfig.context, vkId, accessToken, secret, true)
    }

    /** Marks that the stored access token is good again after a new sign-in. */
    fun setBadAccessTokenRemoved(context: Context) {
        context.getSharedPreferences("vk_auth_client", Context.MODE_PRIVATE).edit().putBoolean("bad_access_token", false).apply()
    }
}
