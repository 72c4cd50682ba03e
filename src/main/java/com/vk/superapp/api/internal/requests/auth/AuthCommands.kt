/*
 * Sign-in commands for the OAuth token endpoint built on BaseAuthCommand: each adds its grant's
 * parameters in init and turns the AuthAnswer into an AuthResult in onAuthResponse, through
 * toAuthResult. AuthRequest and CheckSilentTokenRequest also forward every parameter of the given
 * VkAuthState.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.models.AuthAnswer

/** The OAuth answer as the signed-in session. */
internal fun AuthAnswer.toAuthResult() = AuthResult(accessToken, secret, userId, trustedHash)

/** Sign-in by the chosen grant (password, phone sid...), on the OAuth token endpoint. */
internal class AuthRequest(
    override val authState: VkAuthState,
    baseOAuthUrl: String,
    sessionId: String?,
    appId: Int,
    appSecret: String?,
    silent: Boolean,
    silentToken: String?,
    isNewUser: Boolean,
    libverifySupport: Boolean
) : BaseAuthCommand(baseOAuthUrl, appId, appSecret) {
    init {
        // The state's own parameters go first; the optional ones below are added only when given,
        // and the flags only when true, as "1".
        authState.params.forEach { (k, v) -> addParam(k, v) }
        sessionId?.let { addParam("sid", it) }
        silentToken?.let { addParam("silent_token", it) }
        if (silent) addParam("silent", "1")
        if (isNewUser) addParam("is_new_user", "1")
        // the app can check the phone with libverify: a check the server asks for may be libverify's
        if (libverifySupport) addParam("libverify_support", "1")
    }

    // toAuthResult sets no credentials, so onAuthResponse attaches these from the state to the
    // result.
    private val authCredentials = authState.authCredentials

    override fun onAuthResponse(authAnswer: AuthAnswer) = authAnswer.toAuthResult().copy(authCredentials = authCredentials)
}

internal class AuthByExchangeToken(oAuthBaseUrl: String, id: Int, exchangeToken: String, appId: Int) :
    BaseAuthCommand(oAuthBaseUrl, appId, null) {
    init {
        addParam("grant_type", "exchange_token")
        addParam("exchange_token", exchangeToken)
        // id is sent as project_id, while appId is the client passed to the base command.
        addParam("project_id", id.toString())
    }

    override fun onAuthResponse(authAnswer: AuthAnswer) = authAnswer.toAuthResult()
}

/** Turns a partial token into a full one with the user's password. */
internal class AuthExtendTokenCommand(baseOAuthUrl: String, appId: Int, partialToken: String, password: String, extendHash: String) :
    BaseAuthCommand(baseOAuthUrl, appId, null) {
    init {
        addParam("grant_type", "extend_token")
        addParam("partial_token", partialToken)
        addParam("password", password)
        addParam("extend_hash", extendHash)
    }

    override fun onAuthResponse(authAnswer: AuthAnswer) = authAnswer.toAuthResult()
}

internal class CheckSilentTokenRequest(
    oauthUrl: String, appId: Int, secret: String?, silentToken: String, uuid: String, override val authState: VkAuthState
) : BaseAuthCommand(oauthUrl, appId, secret) {
    init {
        authState.params.forEach { (k, v) -> addParam(k, v) }
        // The silent token is sent as token together with its uuid, on top of the state's
        // parameters.
        addParam("token", silentToken)
        addParam("uuid", uuid)
    }

    override fun onAuthResponse(authAnswer: AuthAnswer) = authAnswer.toAuthResult()
}
