package com.vk.api.sdk

import android.content.Context
import com.vk.superapp.api.core.SuperappApiCore

/** The VK API client's global entry: the signed-in user's credentials, used by every request. */
object VK {
    private const val PREFS = "vk_credentials"

    /** Who hears that the token went bad, set by the host program. */
    @JvmStatic
    var illegalCredentialsListener: VKApiIllegalCredentialsListener? = null

    fun setCredentials(context: Context, userId: Int, accessToken: String, secret: String?, saveAccessTokenToStorage: Boolean) {
        SuperappApiCore.apiManager.setCredentials(accessToken, secret)
        if (saveAccessTokenToStorage) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("user_id", userId).putString("access_token", accessToken).putString("secret", secret).apply()
        }
    }

    /** Forgets the credentials: the executor's in memory and the stored ones. */
    fun logout(context: Context) {
        SuperappApiCore.apiManager.setCredentials("", null)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
