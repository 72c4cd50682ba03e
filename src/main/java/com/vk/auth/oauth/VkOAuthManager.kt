/*
 * Starts sign-in with external account providers and decides which provider logins open a
 * dedicated OAuth activity. The VK and Sber flows build a provider URI with fresh random values
 * and start auth on the calling Activity. The OK flow loads an app key on an IO thread, then
 * creates the SDK instance and starts its auth activity on the main thread. Both handle*Login
 * methods go through launchOAuthActivity, which launches only for services absent from the
 * constructor's collection and reports that choice as a Boolean.
 */
package com.vk.auth.oauth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.vk.auth.oauth.sber.VkPkceUtils
import com.vk.auth.oauth.sber.VkSberOauthManager
import com.vk.auth.oauth.sber.VkSberUriBuilder
import com.vk.auth.oauth.vk.VkExternalAuthUriBuilder
import com.vk.auth.oauth.vk.VkExternalOauthManager
import com.vk.oauth.mail.VkMailOAuthHelper
import com.vk.oauth.ok.VkOkAuthActivity
import com.vk.oauth.ok.VkOkOauthManager
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.core.extensions.wrapProgress
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.security.SecureRandom
import java.util.UUID
import ru.pelraro.auth.sdk.MailRuAuthSdk
import ru.ok.android.sdk.Odnoklassniki

class VkOAuthManager(context: Context, handleByService: Collection<VkOAuthService>) {

    /**
     * Services the caller handles itself; launchOAuthActivity skips any service contained here.
     */
    private val services: Collection<VkOAuthService> = handleByService
    private val context: Context = context.applicationContext

    fun authWithVk(context: Context, args: Bundle?) {
        // Both args and its vk_url string must be present; either one missing throws
        // IllegalArgumentException before anything is launched.
        val url = requireNotNull(requireNotNull(args).getString("vk_url"))
        val uuid = UUID.randomUUID().toString()
        val builder = VkExternalAuthUriBuilder(url)
            .uuid(uuid)
            .redirectUrl(VkExternalOauthManager.getVkExternalRedirectUrl(context))
        // The context must be an Activity, otherwise the cast throws ClassCastException; the same
        // holds for the Sber and OK starts.
        VkExternalOauthManager.startAuth(context as Activity, builder)
    }

    fun authWithSberId(context: Context) {
        // PKCE pair: only the derived challenge goes into the URI, while the verifier itself is
        // handed to startAuth alongside the builder.
        val codeVerifier = VkPkceUtils.generateRandomCodeVerifier(SecureRandom())
        val codeChallenge = VkPkceUtils.deriveCodeVerifierChallenge(codeVerifier)
        val uuid = UUID.randomUUID().toString()
        val nonce = UUID.randomUUID().toString()
        val builder = VkSberUriBuilder()
            .clientID(VkSberOauthManager.getSberClientId(context))
            .scope(VkSberOauthManager.getSberScopes(context))
            .state(uuid)
            .nonce(nonce)
            .redirectUri(VkSberOauthManager.getSberRedirectUrl(context))
            .codeChallenge(codeChallenge)
            .codeChallengeMethod(VkPkceUtils.getCodeChallengeMethod())
        VkSberOauthManager.startAuth(context as Activity, codeVerifier, builder)
    }

    fun authWithOk(context: Context, onCancel: () -> Unit): Disposable {
        // The callable's result is used as the OK app key; it is loaded on the IO scheduler and
        // delivered on the main thread, where the auth activity is started.
        return Observable.fromCallable(OkAuthCallable(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose { onCancel() }
            .wrapProgress(context)
            .subscribe(
                { okAppKey ->
                    check(okAppKey.isNotBlank()) {
                        "OK app key should not be empty! Add vk_odnoklassniki_app_key in resources or call config.setOkAppKeyProvider with correct provider on SAK init."
                    }

                    authWithOkSync(context, okAppKey)
                },
                {
                    Toast.makeText(context, R.string.vk_auth_error, Toast.LENGTH_SHORT).show()
                    WebLogger.e(it)

                    onCancel()
                }
            )
    }

    @Suppress("unused")
    fun authWithMailru(context: Context) {
        MailRuAuthSdk.getInstance().m(context as Activity)
    }

    fun authWithMailruSilent(
        context: Context,
        silentAuthInfo: SilentAuthInfo,
        onSuccess: (code: String, codeVerifier: String) -> Unit,
        onError: (error: String) -> Unit
    ) {
        // Only the phone from silentAuthInfo is used, and it must be non-null or the !! throws
        // NullPointerException; results go straight to the caller's callbacks.
        VkMailOAuthHelper.startSilentLogin(
            silentAuthInfo.phone!!,
            onSuccess,
            onError
        )
    }

    fun <T : Activity> handleOAuthLogin(
        service: VkOAuthService,
        context: Context,
        args: Bundle?,
        oAuthActivityClass: Class<T>
    ): Boolean {
        return launchOAuthActivity(service, context, null, args, oAuthActivityClass)
    }

    fun <T : Activity> handleSilentOAuthLogin(
        context: Context,
        silentAuthInfo: SilentAuthInfo,
        oAuthActivityClass: Class<T>
    ): Boolean {
        // The service is recovered from the silent-auth extras; if it cannot be read, nothing is
        // launched and false is returned.
        val service = VkOAuthService.read(silentAuthInfo.extras)

        return if (service != null) {
            launchOAuthActivity(service, context, silentAuthInfo, null, oAuthActivityClass)
        } else {
            false
        }
    }

    // Starts the OAuth activity only for services not handled by the caller
    private fun <T : Activity> launchOAuthActivity(
        service: VkOAuthService,
        context: Context,
        silentAuthInfo: SilentAuthInfo?,
        args: Bundle?,
        oAuthActivityClass: Class<T>
    ): Boolean {
        // Example: with services = [OK], a VK login starts the delegate and returns true, while an
        // OK login starts nothing and returns false.
        val shouldDoAuthFlow = !services.contains(service)
        if (shouldDoAuthFlow) {
            VkOauthActivityDelegate.startForService(
                context,
                service,
                silentAuthInfo,
                args,
                oAuthActivityClass
            )
        }
        return shouldDoAuthFlow
    }

    private fun authWithOkSync(context: Context, okAppKey: String) {
        val okAppId = VkOkOauthManager.getAppId(context)
        val okRedirectUri = VkOkOauthManager.getOkRedirectUri(context)
        // The SDK instance is created with the same id and key before the auth activity is started
        // with them.
        Odnoklassniki.createInstance(context, okAppId, okAppKey)
        VkOkAuthActivity.startAuth(context as Activity, okAppId, okAppKey, okRedirectUri)
    }
}
