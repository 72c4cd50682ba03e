/*
 * Runs the Sber ID sign-in for a subclass that supplies onSuccess and onError. startOAuth hands
 * the activity to the OAuth manager, and the activity's result then goes to onResultOAuth, which
 * turns Sber's answer into exactly one of those two calls.
 */
package com.vk.auth.oauth.strategy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.auth.oauth.R
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.oauth.sber.VkSberOauthManager

abstract class SberOAuthStrategy(
    val oauthManager: VkOAuthManager,
    val context: Context
) : OAuthStrategy {

    override fun startOAuth(activity: Activity, args: Bundle?) {
        oauthManager.authWithSberId(activity)
    }

    /** The code comes with the PKCE verifier the sign-in started with; a cancel is told as such. */
    override fun onResultOAuth(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // When VkSberOauthManager gives no result, returning false reports that the result is not
        // this service's.
        val result = VkSberOauthManager.onActivityResult(requestCode, resultCode, data) ?: return false
        val code = result.code
        when {
            code != null -> onSuccess(code, result.codeVerifier)
            result.error == "canceled" -> onError(context.getString(R.string.authorization_canceled))
            else -> onError(context.getString(R.string.vk_common_network_error))
        }
        return true
    }
}
