/*
 * Runs an external OAuth sign-in with Sber, Mail.ru or OK for a browser screen, then activates
 * that service through the superapp settings API using the returned code. The host calls
 * openOAuthFlow to start and passes activity results to onActivityResult so the strategy can read
 * the code. Each strategy sends its success to sendSuccessEvent and its error to the view as a
 * failed flow. The activation request is kept in disposables until detachView disposes it.
 */
package com.vk.superapp.browser.ui.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.oauth.OAuthParams
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.oauth.VkOAuthService
import com.vk.auth.oauth.strategy.MailRuOAuthStrategy
import com.vk.auth.oauth.strategy.OAuthStrategy
import com.vk.auth.oauth.strategy.OkOAuthStrategy
import com.vk.auth.oauth.strategy.SberOAuthStrategy
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class OAuthBrowserPresenter(
    private val service: VkOAuthService,
    oauthManager: VkOAuthManager,
    val view: OAuthBrowserContract.View
) : OAuthBrowserContract.Presenter {

    private val appContext = AuthLibBridge.getAppContext()
    private val disposables = CompositeDisposable()
    /**
     * Any other service throws IllegalStateException while the presenter is being constructed. The
     * provider's error text is dropped, so the view only learns that the flow failed.
     */
    private val strategy = when (service) {
        VkOAuthService.SBER -> object : SberOAuthStrategy(oauthManager, appContext) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                sendSuccessEvent(code, codeVerifier)
            }

            override fun onError(errorText: String) {
                view.onEndOAuthFlow(false)
            }
        }
        VkOAuthService.MAILRU -> object : MailRuOAuthStrategy(oauthManager) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                sendSuccessEvent(code, codeVerifier)
            }

            override fun onError(errorText: String) {
                view.onEndOAuthFlow(false)
            }
        }
        VkOAuthService.OK -> object : OkOAuthStrategy(oauthManager, appContext) {
            override fun onSuccess(code: String, codeVerifier: String?) {
                sendSuccessEvent(code, codeVerifier)
            }

            override fun onError(errorText: String) {
                view.onEndOAuthFlow(false)
            }
        }
        else -> error("Unsupported service $service")
    }

    /**
     * Returns the strategy's own answer, true when it recognised the result as belonging to its
     * sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return strategy.onResultOAuth(requestCode, resultCode, data)
    }

    override fun openOAuthFlow(activity: Activity) {
        strategy.startOAuth(activity)
    }

    override fun detachView() {
        disposables.dispose()
    }

    /**
     * The client id and redirect URI come from OAuthParams for the same service, so they match the
     * ones the code was issued for. A service without serviceName throws here before any request
     * is sent. Because disposables is a CompositeDisposable, a subscription added after detachView
     * is disposed at once, and the view then gets no outcome.
     */
    private fun sendSuccessEvent(code: String, codeVerifier: String?) {
        val oauthParams = OAuthParams.createOAuthParams(appContext, service)
        val serviceName = service.serviceName ?: error("Unsupported service $service")
        disposables.add(superappApi
            .settings
            .sendActivateExternalOAuthService(
                externalCode = code,
                vkExternalClient = oauthParams.clientId,
                redirectUri = oauthParams.redirectUrl,
                service = serviceName,
                codeVerifier = codeVerifier
            ).subscribe({
                view.onEndOAuthFlow(true)
            }) { view.onEndOAuthFlow(false) })
    }
}
