/*
 * Presents one external OAuth login and turns its result into a VK authorization. The service
 * chosen at construction picks one strategy. On success the strategy either builds an
 * external-service auth state for doAuth or, for VK, hands the SilentAuthInfo to
 * externalAuthListener, and every strategy error goes to showError. The host opens the flow with
 * onOpenOAuthFlow, forwards activity results to onActivityResult, and may call
 * onOpenOAuthSilentFlow, which only MAILRU supports.
 */
package com.vk.auth.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.auth.base.AuthView
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.main.AuthStatSender
import com.vk.auth.oauth.sber.VkSberOauthManager
import com.vk.auth.oauth.strategy.MailRuOAuthStrategy
import com.vk.auth.oauth.strategy.OAuthStrategy
import com.vk.auth.oauth.strategy.OkOAuthStrategy
import com.vk.auth.oauth.strategy.SberOAuthStrategy
import com.vk.auth.oauth.strategy.VkOAuthStrategy
import com.vk.oauth.ok.VkOkOauthManager
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.states.VkAuthState
import ru.pelraro.auth.sdk.MailRuAuthSdk

internal class VkOAuthServicePresenter(
    private val service: VkOAuthService,
    oauthManager: VkOAuthManager,
    private val externalAuthListener: (SilentAuthInfo) -> Unit
) : BaseAuthPresenter<AuthView>() {

    override val authScreen = AuthStatSender.Screen.UNKNOWN
    /**
     * appContext comes from BaseAuthPresenter, whose constructor runs before this initializer, so
     * the strategies can use it. Any service other than the four listed throws
     * IllegalStateException when the presenter is built.
     */
    private val strategy: OAuthStrategy = when (service) {
        VkOAuthService.VK -> object : VkOAuthStrategy(oauthManager, appContext) {
            override fun onSuccess(silentAuthInfo: SilentAuthInfo) {
                externalAuthListener(silentAuthInfo)
            }

            override fun onError(errorText: String) {
                showError(errorText)
            }
        }

        VkOAuthService.OK -> object : OkOAuthStrategy(oauthManager, appContext) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                doAuth(
                    VkAuthState.byExternalOAuthService(
                        serviceName = VkOAuthService.OK.serviceName!!,
                        accessCode = code,
                        appId = VkOkOauthManager.getAppId(appContext),
                        redirectUri = VkOkOauthManager.getOkRedirectUri(appContext),
                        codeVerifier = codeVerifier,
                    )
                )
            }

            override fun onError(errorText: String) {
                showError(errorText)
            }
        }

        VkOAuthService.MAILRU -> object : MailRuOAuthStrategy(oauthManager) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                doMailAuth(code, codeVerifier)
            }

            override fun onError(errorText: String) {
                showError(errorText)
            }
        }

        VkOAuthService.SBER -> object : SberOAuthStrategy(oauthManager, appContext) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                // Client id and redirect URI match the values VkOAuthManager.authWithSberId put
                // into the Sber auth URI.
                doAuth(
                    VkAuthState.byExternalOAuthService(
                        serviceName = VkOAuthService.SBER.serviceName!!,
                        accessCode = code,
                        appId = VkSberOauthManager.getSberClientId(appContext),
                        redirectUri = VkSberOauthManager.getSberRedirectUrl(appContext),
                        codeVerifier = codeVerifier,
                    )
                )
            }

            override fun onError(errorText: String) {
                showError(errorText)
            }
        }

        else -> throw IllegalStateException("Unknown service $service")
    }

    /**
     * Only MAILRU has a silent initiator; its success and error reuse doMailAuth and showError.
     */
    private val requestInitiatorsSilentAuth = mapOf<VkOAuthService, (Context, SilentAuthInfo) -> Unit>(
        VkOAuthService.MAILRU to { ctx, silentInfo ->
            oauthManager.authWithMailruSilent(ctx, silentInfo, ::doMailAuth, ::showError)
        }
    )

    fun onOpenOAuthSilentFlow(context: Context, silentAuthInfo: SilentAuthInfo) {
        // For any service without an entry, the lookup is null and the call does nothing.
        requestInitiatorsSilentAuth[service]?.invoke(context, silentAuthInfo)
    }

    fun onOpenOAuthFlow(activity: Activity, args: Bundle?) {
        strategy.startOAuth(activity, args)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return strategy.onResultOAuth(requestCode, resultCode, data)
    }

    /**
     * Used by both the MAILRU strategy and the silent flow; the client id and redirect URI come
     * from the MailRuAuthSdk singleton's OAuth params.
     */
    private fun doMailAuth(code: String, codeVerifier: String?) {
        doAuth(
            VkAuthState.byExternalOAuthService(
                serviceName = VkOAuthService.MAILRU.serviceName!!,
                accessCode = code,
                appId = MailRuAuthSdk.getInstance().oAuthParams.clientId,
                redirectUri = MailRuAuthSdk.getInstance().oAuthParams.redirectUrl,
                codeVerifier = codeVerifier,
            )
        )
    }

    private fun showError(error: String?) {
        // A null error falls back to the network-error string; with no attached view nothing is
        // shown.
        view?.showErrorMessage(error ?: getString(R.string.vk_common_network_error))
    }
}
