/*
 * Reacts to API reports that the stored credentials no longer work by logging the user out of
 * superapp auth. Each callback skips the ignored method names and returns when no access token is
 * stored. It then logs out with a reason, opens a follow-up screen if the constructor flag for
 * that case is set, and finally runs onIllegalCredentialsAction.
 */
package com.vk.auth

import android.content.Context
import android.content.Intent
import com.vk.api.sdk.VKApiIllegalCredentialsListener
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.vkui.VkAuthBrowserFragment
import com.vk.core.extensions.startActivityWithNewTaskFlag
import com.vk.superapp.bridges.LogoutReason
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.core.api.models.BanInfo
import org.json.JSONObject

open class VkDefaultIllegalCredentialsListener(
    protected val context: Context,
    protected val openBanScreenOnUserBanned: Boolean = false,
    protected val openPassportOnUserDeactivated: Boolean = false,
    protected val onIllegalCredentialsAction: () -> Unit = {}
) : VKApiIllegalCredentialsListener {
    // Synchronized on the listener, so the two callbacks never run their check-and-logout steps at
    // the same time on one instance.
    @Synchronized
    override fun onInvalidCredentials(methodName: String?, userBanInfo: JSONObject?) {
        // Errors reported for auth.logout itself are ignored, so that call cannot start another
        // logout.
        if (methodName in ignoredMethodNames) return
        val accessToken = getAccessToken()
        if (accessToken.isNullOrBlank()) return
        // Ban info, when present, marks the account as banned; without it the token is treated as
        // expired.
        superappAuth.logout(if (userBanInfo != null) LogoutReason.USER_BANNED else LogoutReason.AT_EXPIRED)
        if (openBanScreenOnUserBanned && userBanInfo != null) {
            // Opens the ban screen with the parsed BanInfo. Single-top keeps a second copy from
            // stacking when that browser activity is already on top.
            context.startActivityWithNewTaskFlag(
                VkBrowserActivity.createIntent(
                    context,
                    VkAuthBrowserFragment::class.java,
                    VkAuthBrowserFragment.createArgsForBanedUser(BanInfo.parse(userBanInfo))
                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
        onIllegalCredentialsAction.invoke()
    }

    @Synchronized
    override fun onUserDeactivated(methodName: String?) {
        if (methodName in ignoredMethodNames) return
        val accessToken = getAccessToken()
        if (accessToken.isNullOrBlank()) return
        superappAuth.logout(LogoutReason.USER_DEACTIVATED)
        // The token read before logout is passed on to the passport screen.
        if (openPassportOnUserDeactivated) VkClientAuthLib.openPassport(context, accessToken)
        onIllegalCredentialsAction.invoke()
    }

    protected fun getAccessToken() = superappAuth.auth.accessToken

    companion object {
        private val ignoredMethodNames = arrayOf("auth.logout")
    }
}
