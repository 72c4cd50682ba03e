/*
 * Mail.ru OAuth strategy that starts sign-in through the manager and routes the returned activity
 * result into the subclass's onSuccess or onError callbacks.
 */
package com.vk.auth.oauth.strategy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.vk.auth.oauth.VkOAuthManager
import ru.pelraro.auth.sdk.AuthError
import ru.pelraro.auth.sdk.b
import ru.pelraro.auth.sdk.e_2
import ru.pelraro.auth.sdk.f_2

abstract class MailRuOAuthStrategy(
    val oauthManager: VkOAuthManager
) : OAuthStrategy {

    override fun startOAuth(activity: Activity, args: Bundle?) {
        oauthManager.authWithMailru(activity)
    }

    override fun onResultOAuth(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Any exception while handling the result makes this return false; otherwise the boolean
        // comes from the handler call below.
        return runCatching {
            e_2.c().g(
                requestCode,
                resultCode,
                data,
                object : f_2<b, AuthError> {

                    override fun onResult(result: b) {
                        // Passes the two values read from the result on as the code and code
                        // verifier of onSuccess.
                        this@MailRuOAuthStrategy.onSuccess(result.a(), result.b())
                    }

                    override fun onError(error: AuthError) {
                        this@MailRuOAuthStrategy.onError(error.errorReason)
                    }

                }
            )
        }.getOrDefault(false)
    }

}
