/*
 * OK OAuth strategy: startOAuth launches sign-in through the manager and ties the returned
 * subscription to the activity's lifetime, and onResultOAuth feeds the activity result to the OK
 * SDK, turning its callbacks into onSuccess with the code or onError with a localized message.
 */
package com.vk.auth.oauth.strategy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.auth.oauth.R
import com.vk.auth.oauth.VkOAuthManager
import com.vk.core.extensions.doOnDestroy
import com.vk.oauth.ok.VkOkOauthManager
import com.vk.superapp.core.utils.WebLogger
import org.json.JSONObject
import ru.ok.android.sdk.OkListener

abstract class OkOAuthStrategy(
    val oauthManager: VkOAuthManager,
    val context: Context
) : OAuthStrategy {

    override fun startOAuth(activity: Activity, args: Bundle?) {
        val disposable = oauthManager.authWithOk(activity) { activity.finish() }
        // Disposing when the activity is destroyed keeps the sign-in subscription from outliving
        // it.
        activity.doOnDestroy { disposable.dispose() }
    }

    override fun onResultOAuth(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return runCatching {
            VkOkOauthManager.onOAuthCodeFlowResult(
                requestCode,
                resultCode,
                data,
                object : OkListener {

                    override fun onError(error: String?) {
                        try {
                            // An "activity_result" of -1 in the error is reported as a cancelled authorization
                            if (JSONObject(error).optInt("activity_result", 1) == -1) {
                                this@OkOAuthStrategy.onError(context.getString(R.string.authorization_canceled))
                                return
                            }
                        } catch (e: Exception) {
                            WebLogger.e("OK Auth error ${e.message}")
                        }
                        this@OkOAuthStrategy.onError(context.getString(R.string.vk_common_network_error))
                    }

                    override fun onSuccess(json: JSONObject) {
                        // getString throws if the JSON has no "code" entry.
                        this@OkOAuthStrategy.onSuccess(json.getString("code"))
                    }

                }
            )
        }.getOrDefault(false)
    }

}
