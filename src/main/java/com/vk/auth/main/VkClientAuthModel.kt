/*
 * Supplies the client-side auth model. It builds an API manager whose config carries the client
 * secret and a decorated validation handler, takes legal links and the cookie flag from
 * VkClientAuthLib, and caches the remote connect config that age limits are read from. After a
 * sign-in, afterSuccessAuth stores the credentials in both the API manager and VK, loads the
 * profile, then fetches exchange login data. ignoreSuccessAuth skips all of that.
 */
package com.vk.auth.main

import com.vk.auth.enterphone.choosecountry.Country
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiValidationHandler
import com.vk.api.sdk.VKDefaultValidationHandler
import com.vk.auth.DefaultAuthModel
import com.vk.auth.api.commands.UploadAvatarCommand
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.account.ProfileShortInfo
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.api.dto.auth.VkConnectRemoteConfig
import com.vk.superapp.api.internal.requests.auth.AuthGetExchangeLoginDataCommand
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.api.SuperappApiManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

open class VkClientAuthModel(
    context: Context,
    internal val clientSecret: String,
    override val libverifyInfo: VkClientLibverifyInfo,
    apiConfig: VKApiConfig,
    oauthHost: String,
    private val ignoreSuccessAuth: Boolean = false
) : DefaultAuthModel(context) {

    /**
     * Properties initialize in declaration order, so this relies on clientSecret (a constructor
     * property) and the superclass's appContext already being set when wrapValidationHandler runs.
     */
    override val apiManager: SuperappApiManager = SuperappApiManager(wrapValidationHandler(apiConfig))

    override val oAuthBaseUrl: String = oauthHost

    override val exchangeOAuthBaseUrl: String = oauthHost

    /**
     * Cache filled by the first successful fetch. Callers that arrive before it is filled may each
     * start their own request. Volatile makes a stored value visible across threads.
     */
    @Volatile
    private var remoteConfig: VkConnectRemoteConfig? = null

    /**
     * An existing VkAuthValidationHandlerDecorator only gets the secret replaced, so a handler is
     * never wrapped twice. Otherwise the existing handler, or a VKDefaultValidationHandler when
     * there is none, is wrapped.
     */
    private fun wrapValidationHandler(apiConfig: VKApiConfig): VKApiConfig =
        when(val existedHandler = apiConfig.validationHandler) {
            is VkAuthValidationHandlerDecorator -> {
                apiConfig.copy(clientSecret = clientSecret)
            }
            else -> {
                val decoratedHandler: VKApiValidationHandler =
                    VkAuthValidationHandlerDecorator(existedHandler ?: VKDefaultValidationHandler(appContext))
                apiConfig.copy(validationHandler = decoratedHandler, clientSecret = clientSecret)
            }
        }

    override fun getCustomTermsLinks(): (() -> List<TermsLink>) {
        return VkClientAuthLib.legalInfo.customLinks
    }

    /**
     * countryIsoCode is ignored, so every country gets the same link.
     */
    override fun getPrivacyLink(countryIsoCode: String): String {
        return VkClientAuthLib.legalInfo.clientPrivacyPolicyLink
    }

    override fun getTermsLink(countryIsoCode: String): String {
        return VkClientAuthLib.legalInfo.clientUserAgreementLink
    }

    /**
     * A cached config is returned without a request. A failed request stores nothing, so the next
     * call tries again.
     */
    fun getVkConnectRemoteConfig(): Single<VkConnectRemoteConfig> = remoteConfig?.let { Single.just(it) } ?:
        superappApi.auth.getVkConnectConfig(SuperappApiCore.apiAppId).doOnSuccess {
            remoteConfig = it
        }

    /** From the remote config: a country's own limits ("min_age_RU"...) before the common ones. */
    override fun getMinMaxAge(country: Country?): Single<Pair<Int, Int>> = getVkConnectRemoteConfig().map { config ->
        fun age(key: String) = (country?.let { config.values["${key}_${it.isoCode}"] } ?: config.values[key])!!.toInt()
        // For example, with country RU and "min_age_RU" = "14", the minimum is 14. Without that
        // key "min_age" is used. If both keys are missing, !! throws, and a non-numeric value
        // throws NumberFormatException; either error fails the returned Single.
        Pair(age("min_age"), age("max_age"))
    }

    override val isNeedCookiesForService: Boolean
        get() = VkClientAuthLib.isNeedCookiesForService()

    fun loadUserInfo(): Observable<ProfileShortInfo> {
        // The last observeOn decides delivery, so subscribers get the profile on the Android main
        // thread.
        return superappApi.account.sendGetProfileShortInfo().toObservable()
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun logout(): Observable<Boolean> {
        return superappApi.auth.logout()
    }

    @SuppressLint("CheckResult")
    override fun uploadAvatar(authResult: AuthResult, avatarFileUri: Uri) {
        // Fire-and-forget: the subscription is not kept, the profile is reloaded after the upload,
        // and errors are only logged under "AuthLib".
        toUiObservable(UploadAvatarCommand(authResult.uid, avatarFileUri.toString()))
            .flatMap { loadUserInfo() }
            .subscribe(
                {},
                { Log.e("AuthLib", "", it) }
            )
    }

    override fun uploadAvatar(userId: Int, avatarFileUri: String, rotation: Map<String, Int>?): Observable<Unit> {
        // rotation may be null and is passed through as the command's rotations.
        return toUiObservable(UploadAvatarCommand(userId, avatarFileUri, rotations = rotation))
    }

    /**
     * Emits the signed-in user's exchange login data (name, photo, exchange token) for the users
     * store, or INVALID when the server gives none.
     */
    override fun afterSuccessAuth(authResult: AuthResult): Observable<VkAuthExchangeLoginData> {
        // With ignoreSuccessAuth, no credentials are stored and no request is made; INVALID is
        // emitted on the main thread.
        return if(ignoreSuccessAuth) Observable.just (VkAuthExchangeLoginData.INVALID).observeOn(AndroidSchedulers.mainThread())
        else {
            // Credentials are set before the requests below so that they run under the new token.
            apiManager.setCredentials(authResult.accessToken, authResult.secret)
            VK.setCredentials(appContext, authResult.uid, authResult.accessToken, authResult.secret, true)

            // The profile result is discarded; only the exchange data is emitted. The bad-token
            // flag is cleared only if the stream completes without error.
            loadUserInfo()
                .flatMap { AuthGetExchangeLoginDataCommand(authResult.accessToken, authResult.secret).toUiObservable() }
                .doOnComplete { VkClientAuthLib.setBadAccessTokenRemoved(appContext) }
        }
    }
}
