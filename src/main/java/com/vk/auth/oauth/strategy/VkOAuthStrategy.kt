/*
 * VK OAuth strategy: results arrive from the external VK auth manager as user data rather than a
 * code, so they are packed into a SilentAuthInfo and delivered through the extra abstract
 * onSuccess overload.
 */
package com.vk.auth.oauth.strategy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.auth.oauth.R
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.oauth.vk.VkExternalOauthManager
import com.vk.auth.oauth.vk.VkExternalOauthResult
import com.vk.silentauth.SilentAuthInfo

abstract class VkOAuthStrategy(
    val oauthManager: VkOAuthManager,
    val context: Context
) : OAuthStrategy {

    abstract fun onSuccess(silentAuthInfo: SilentAuthInfo)

    /**
     * The code-based callback does nothing here, since VK success only goes through the
     * SilentAuthInfo overload.
     */
    override fun onSuccess(code: String, codeVerifier: String?) = Unit

    override fun startOAuth(activity: Activity, args: Bundle?) {
        oauthManager.authWithVk(activity, args)
    }

    override fun onResultOAuth(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return runCatching {
            val vkOauthResult = VkExternalOauthManager.onActivityResult(requestCode, resultCode, data)
            // Results other than Success and Fail trigger no callback.
            when (vkOauthResult) {
                is VkExternalOauthResult.Success -> {
                    // The single avatar url is used for all three picture sizes
                    val silentAuthInfo = SilentAuthInfo(
                        vkOauthResult.userId,
                        vkOauthResult.uuid,
                        vkOauthResult.token,
                        vkOauthResult.expireTime,
                        vkOauthResult.firstName,
                        vkOauthResult.avatar,
                        vkOauthResult.avatar,
                        vkOauthResult.avatar,
                        vkOauthResult.lastName,
                        vkOauthResult.phone,
                        null
                    )
                    onSuccess(silentAuthInfo)
                }
                is VkExternalOauthResult.Fail ->
                    onError(context.getString(R.string.vk_common_network_error))
                else -> Unit
            }
            // Success, Fail and any other non-Invalid result all count as handled (true); only
            // Invalid or an exception gives false. Example: a Fail result reports the network
            // error yet still returns true.
            vkOauthResult != VkExternalOauthResult.Invalid
        }.getOrDefault(false)
    }

}
