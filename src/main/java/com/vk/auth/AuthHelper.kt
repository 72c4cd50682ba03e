/*
 * Turns each supported starting point (an auth state, an exchange token, a ready AuthResult or a
 * silent token) into an Observable<AuthResult>, and sends every one through makeAfterAuthRoutine.
 * That routine recovers from NeedSilentAuthException by exchanging the silent token. It then saves
 * the trusted hash, runs signUpModel.afterSuccessAuth and stores the user, updates analytics and
 * delivers results on the main thread. Collaborators come from AuthLibBridge, read at each call
 * rather than cached, so a nullable store or provider simply turns its step off.
 */
package com.vk.auth

import android.content.Context
import androidx.annotation.CheckResult
import com.vk.auth.api.models.AuthResult
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.silentauth.SilentAuthInfo
import com.vk.silentauth.SilentAuthInfoUtils
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import com.vk.superapp.bridges.superappAnalytics
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object AuthHelper {

    fun auth(
        context: Context,
        authState: VkAuthState,
        user: VkFastLoginModifiedUser? = null,
        silentAuthSource: SilentAuthSource = SilentAuthSource.INTERNAL,
        serviceToken: String? = null
    ): Observable<AuthResult> {
        val signUpModel = AuthLibBridge.signUpModel
        val appContext = context.applicationContext
        // VkAuth.auth's slots are the session id, silent, the silent token and new user: none is
        // known here, so none is sent; the server learns whether the app checks phones with libverify.
        return superappApi.auth.auth(
            authState,
            "https://${signUpModel.oAuthBaseUrl}/token",
            null,
            false,
            null,
            false,
            signUpModel.libverifyInfo.useLibverify
        ).makeAfterAuthRoutine(appContext, authState, user, silentAuthSource, serviceToken)
    }

    @CheckResult
    fun authBySilentTokenWithoutCheck(
        appContext: Context,
        user: SilentAuthInfo,
        modifiedUser: VkFastLoginModifiedUser? = null,
        silentAuthSource: SilentAuthSource = SilentAuthSource.INTERNAL,
    ): Observable<AuthResult> {
        val silentTokenExchanger = AuthLibBridge.silentTokenExchanger
        // The exchange blocks, so it is wrapped in fromCallable and subscribed on the IO
        // scheduler; nothing runs until the caller subscribes.
        return Observable.fromCallable {
            // Any exception from the exchanger becomes an Error with the localized generic message
            // and silentTokenWasUsed = true, so the token is treated as spent even when the
            // exchange crashed.
            val result = try {
                silentTokenExchanger.exchangeSilentToken(
                    silentAuthInfo = user,
                    user = modifiedUser,
                    silentAuthSource = silentAuthSource
                )
            } catch (e: Throwable) {
                VkSilentTokenExchanger.Result.Error(
                    cause = e,
                    message = appContext.getString(R.string.vk_auth_error),
                    silentTokenWasUsed = true
                )
            }
            when (result) {
                is VkSilentTokenExchanger.Result.Success -> {
                    // A success is only accepted with a positive uid; for example uid 0 raises
                    // ExchangeSilentTokenException with the message "Wrong user id (0)!".
                    if (result.uid > 0) {
                        // Only the access token and uid are carried over, and the second slot
                        // stays null.
                        AuthResult(
                            result.accessToken,
                            null,
                            result.uid
                        )
                    } else {
                        throw AuthExceptions.ExchangeSilentTokenException(
                            silentTokenWasUsed = true,
                            message = "Wrong user id (${result.uid})!",
                            cause = null
                        )
                    }
                }
                is VkSilentTokenExchanger.Result.Error -> {
                    // The Error's own silentTokenWasUsed flag, message and cause are kept, so
                    // callers can tell whether the token may be retried.
                    throw AuthExceptions.ExchangeSilentTokenException(
                        silentTokenWasUsed = result.silentTokenWasUsed,
                        message = result.message,
                        cause = result.cause,
                    )
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    @Suppress("RemoveExplicitTypeArguments")
    private fun Observable<AuthResult>.makeAfterAuthRoutine(
        context: Context,
        state: VkAuthState? = null,
        user: VkFastLoginModifiedUser? = null,
        source: SilentAuthSource = SilentAuthSource.INTERNAL,
        deviceId: String? = null,
    ): Observable<AuthResult> {
        val usersStore = AuthLibBridge.usersStore
        val signUpModel = AuthLibBridge.signUpModel
        val trustedHashProvider = AuthLibBridge.trustedHashProvider

        // Only NeedSilentAuthException is recovered from; any other error passes on unchanged.
        return onErrorResumeNext { error ->
            if (error is AuthExceptions.NeedSilentAuthException) {
                val silentAuthInfo = SilentAuthInfoUtils.createSilentAuthInfo(
                    error.silentToken,
                    error.silentTokenUuid,
                    error.silentTokenTimeout,
                    deviceId
                )

                // The silent exchange result is not run through this routine again; it simply
                // replaces the failed upstream and flows into the steps below.
                authBySilentTokenWithoutCheck(
                    appContext = context,
                    user = silentAuthInfo,
                    modifiedUser = user,
                    silentAuthSource = source
                )
            } else {
                Observable.error<AuthResult>(error)
            }
        }.doOnNext { authResult ->
            val trustedHash = authResult.trustedHash
            // A hash is saved only when it is non-blank and an auth state exists, so the
            // exchange-token and ready-result paths, which pass a null state, never save one; a
            // null provider skips the save too.
            if (!trustedHash.isNullOrBlank() && state != null) {
                trustedHashProvider?.saveTrustedHash(
                    context = context,
                    state = state,
                    trustedHash = trustedHash
                )
            }
        }.flatMap { authResult ->
            signUpModel.afterSuccessAuth(
                authResult = authResult
            ).doOnNext { loginData ->
                if (loginData != VkAuthExchangeLoginData.INVALID) {
                    // INVALID login data is not stored, and a null users store skips storing
                    // entirely.
                    usersStore?.save(
                        context,
                        authResult.uid,
                        loginData.profileName,
                        loginData.profilePhoto,
                        loginData.token
                    )
                }
            }.map {
                // The login data is dropped here, so downstream steps and subscribers receive the
                // original AuthResult, once per login-data emission.
                authResult
            }
        }.doOnNext { authResult ->
            superappAnalytics.updateParams(SuperappAnalyticsBridge.Params.withId(authResult.uid))
            superappAnalytics.trackLogin(authResult.uid)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Exchange-token auth has no VkAuthState, so the routine gets a null state and no trusted hash
     * is saved; projectId is widened to Long for the request.
     */
    fun auth(
        context: Context,
        exchangeToken: String,
        projectId: Int,
        user: VkFastLoginModifiedUser? = null,
        silentAuthSource: SilentAuthSource = SilentAuthSource.INTERNAL
    ): Observable<AuthResult> {
        val signUpModel = AuthLibBridge.signUpModel
        return superappApi.auth
            .authByExchangeToken("https://${signUpModel.exchangeOAuthBaseUrl}/token", projectId.toLong(), exchangeToken)
            .toObservable()
            .makeAfterAuthRoutine(context.applicationContext, null, user, silentAuthSource)
    }

    @CheckResult
    fun auth(
        context: Context,
        authResult: AuthResult
    ): Observable<AuthResult> {
        // The switch to the main thread comes before the routine, so its callbacks for this ready
        // result start on the main thread.
        return Observable
            .just(authResult)
            .observeOn(AndroidSchedulers.mainThread())
            .makeAfterAuthRoutine(context, null, null, SilentAuthSource.INTERNAL)
    }

    @CheckResult
    fun auth(
        context: Context,
        authState: VkAuthState,
        silentUser: SilentAuthInfo,
        user: VkFastLoginModifiedUser?,
        silentAuthSource: SilentAuthSource
    ): Observable<AuthResult> {
        // Exchange users take the exchange-token path with project id 0 and without the auth
        // state; all others have their token checked at the check_silent_token endpoint.
        return if (silentUser.isExchangeUser) {
            auth(context, silentUser.token, 0, user, silentAuthSource)
        } else {
            val signUpModel = AuthLibBridge.signUpModel
            superappApi.auth.checkSilentToken(
                authState = authState,
                oauthUrl = "https://${signUpModel.oAuthBaseUrl}/check_silent_token",
                silentToken = silentUser.token,
                uuid = silentUser.uuid
            ).makeAfterAuthRoutine(context.applicationContext, authState, user, silentAuthSource)
        }
    }

}
