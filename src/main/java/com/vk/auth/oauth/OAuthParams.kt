/*
 * Builds the clientId and redirectUrl pair for one OAuth service, reading both values from that
 * service's own SDK or manager.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.auth.oauth.sber.VkSberOauthManager
import com.vk.oauth.ok.VkOkOauthManager
import ru.pelraro.auth.sdk.MailRuAuthSdk

data class OAuthParams(
    val clientId: String,
    val redirectUrl: String
) {

    companion object {
        /**
         * Mail.ru values come from the SDK singleton, while OK and Sber read theirs through the
         * Context. Any other service makes error() throw IllegalStateException, so callers should
         * pass only MAILRU, OK or SBER.
         */
        fun createOAuthParams(context: Context, service: VkOAuthService): OAuthParams = when (service) {
            VkOAuthService.MAILRU -> {
                val authSdkHelper = MailRuAuthSdk.getInstance()
                OAuthParams(
                    clientId = authSdkHelper.getOAuthParams().getClientId(),
                    redirectUrl =  authSdkHelper.getOAuthParams().getRedirectUrl()
                )
            }
            VkOAuthService.OK -> OAuthParams(
                clientId = VkOkOauthManager.getAppId(context),
                redirectUrl =  VkOkOauthManager.getOkRedirectUri(context)
            )
            VkOAuthService.SBER -> OAuthParams(
                clientId = VkSberOauthManager.getSberClientId(context),
                redirectUrl = VkSberOauthManager.getSberRedirectUrl(context)
            )
            else -> error("Unsupported service $service")
        }
    }
}
