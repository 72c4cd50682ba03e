/*
 * Runs the two-step OAuth sign-in flows and returns the command whose status the caller should
 * read. Each create method first runs a login-type request through AuthExecutor.runLoginRequest.
 * Only an OK status lets it take the code from BaseOAuthLoginRequest.Result and run the matching
 * token request, which is then returned. Otherwise the first request comes back with its failed
 * status. The caller's Bundle is shared by both steps, and processSendAgentCommand later copies
 * tokens from a finished send agent into a bundle.
 */
package ru.pelraro.auth

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import java.util.concurrent.TimeUnit
import ru.pelraro.OAuthClientParams
import ru.pelraro.auth.request.AuthRequestBase
import ru.pelraro.auth.request.BaseOAuthLoginRequest
import ru.pelraro.auth.request.BaseRequest
import ru.pelraro.auth.request.ConnectRequest
import ru.pelraro.auth.request.ConnectTokenRequest
import ru.pelraro.auth.request.ExtraLoginRequest
import ru.pelraro.auth.request.ExtraLoginTokenRequest
import ru.pelraro.auth.request.LoginRequest
import ru.pelraro.auth.request.LoginTokenRequest
import ru.pelraro.auth.request.LoginWithHintRequest
import ru.pelraro.auth.request.LoginWithHintTokenRequest
import ru.pelraro.auth.request.VkOauth2SendAgentRequest
import ru.pelraro.auth.request.VkTokenRequest
import ru.pelraro.auth.AuthSessionHolder
import ru.pelraro.auth.webview.VkConnectAuthResult
import ru.pelraro.data.cmd.server.AuthCommandStatus
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HostProvider
import org.json.JSONObject

object AuthCommandFactory {

    /**
     * Gives an absolute expiry in seconds: the current time in seconds plus the stored
     * "access_token_expired_time" offset. getLong gives 0 when the key is absent, so a clock of
     * 1000 s and a value of 3600 give 4600.
     */
    private val Bundle.tokenExpiry: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + getLong("access_token_expired_time")

    /**
     * Runs the token request with the extras and hands back that same object, so the caller gets
     * the command whose result was just set.
     */
    private fun <T : AuthRequestBase> runAuthCommand(nextCommand: T, extras: Bundle?): T = nextCommand.also {
        AuthExecutor.runTokenRequest(nextCommand, extras)
    }

    private fun executeCommand(command: BaseRequest<*, *>, extras: Bundle?): CommandStatus<*> =
            AuthExecutor.runLoginRequest(command, extras)

    @JvmStatic
    fun createLoginCommand(context: Context?, hostProvider: HostProvider?, usingLogin: String?,
                           oAuthParams: OAuthClientParams?, additionalOptions: Bundle?): Command<*, *> {
        val loginCommand = LoginRequest(context, hostProvider, usingLogin, oAuthParams)
        val status = executeCommand(loginCommand, additionalOptions)
        // Only an OK status continues. Its data is cast to BaseOAuthLoginRequest.Result, so any
        // other payload type throws here.
        if (status is CommandStatus.OK<*>) {
            val result = status.data as BaseOAuthLoginRequest.Result
            // A null bundle or an empty login leaves the account name untouched. The name is
            // written before the token step runs with the same bundle.
            if (additionalOptions != null && !TextUtils.isEmpty(result.login)) {
                additionalOptions.putString(AccountManager.KEY_ACCOUNT_NAME, result.login)
            }
            return runAuthCommand(LoginTokenRequest(context, hostProvider, result.code), additionalOptions)
        }
        return loginCommand
    }

    @JvmStatic
    fun createLoginWithHintCommand(context: Context?, hintData: String?, hostProvider: HostProvider?,
                                   usingLogin: String?, oAuthParams: OAuthClientParams?,
                                   additionalOptions: Bundle?): Command<*, *> {
        val hintCommand = LoginWithHintRequest(context, hostProvider, usingLogin, oAuthParams, hintData)
        val status = executeCommand(hintCommand, additionalOptions)
        if (status is CommandStatus.OK<*>) {
            val result = status.data as BaseOAuthLoginRequest.Result
            if (additionalOptions != null && !TextUtils.isEmpty(result.login)) {
                additionalOptions.putString(AccountManager.KEY_ACCOUNT_NAME, result.login)
            }
            return runAuthCommand(LoginWithHintTokenRequest(context, hostProvider, result.code), additionalOptions)
        }
        return hintCommand
    }

    @JvmStatic
    fun createBindAccountCommand(context: Context, provider: HostProvider, additionalOptions: Bundle?): Command<*, *> {

        // Reads the token result kept by AuthSessionHolder; when none is stored, authResult is
        // null and the else branch below is taken.
        val authResult = (AuthSessionHolder.getTokenResult() as VkTokenRequest.TokenResult?)
        // The first listed account whose type is "e" is the one bound; later matches are ignored.
        val bindAccountInfo: VkTokenRequest.AccountInfo? = authResult?.accounts?.find { it.type == "e" }
        return if (bindAccountInfo != null) {
            if (additionalOptions != null && !TextUtils.isEmpty(bindAccountInfo.login)) {
                additionalOptions.putString(AccountManager.KEY_ACCOUNT_NAME, bindAccountInfo.login)
            }

            // The account's login doubles as the send agent's email, so a successful run yields
            // SOCIAL_AUTH_OK for processSendAgentCommand.
            runAuthCommand(VkOauth2SendAgentRequest(context, provider, bindAccountInfo.authUrl, bindAccountInfo.login),
                    additionalOptions)
        } else {
            // No request is run here: a VkTokenRequest is built only to carry a
            // BIND_ACCOUNT_REQUIRED status whose bundle holds the session token under "token", or
            // null when no token result was stored.
            VkTokenRequest(context, VkConnectAuthResult(), null, null).apply {
                setResult(AuthCommandStatus.BIND_ACCOUNT_REQUIRED(Bundle().apply { putString("token", authResult?.token) }))
            }
        }
    }

    @JvmStatic
    fun createRegisterCommand(context: Context?, hostProvider: HostProvider?, usingLogin: String?, oAuthParams: OAuthClientParams?, additionalOptions: Bundle?): Command<*, *> {
        val registerCommand = ConnectRequest(context, hostProvider, usingLogin, oAuthParams)
        val status = executeCommand(registerCommand, additionalOptions)
        if (status is CommandStatus.OK<*>) {
            val result = status.data as BaseOAuthLoginRequest.Result
            if (additionalOptions != null && !TextUtils.isEmpty(result.login)) {
                additionalOptions.putString(AccountManager.KEY_ACCOUNT_NAME, result.login)
            }
            return runAuthCommand(ConnectTokenRequest(context, hostProvider, result.code), additionalOptions)
        }
        return registerCommand
    }

    @JvmStatic
    fun createExtraLoginCommand(context: Context?, hostProvider: HostProvider?, usingLogin: String?, oAuthParams: OAuthClientParams?, extras: Bundle): Command<*, *> {
        // extras is non-null here, so the expiry is read from it before the request and the
        // account name needs no null check.
        val loginCommand = ExtraLoginRequest(context, hostProvider, usingLogin, extras.tokenExpiry, oAuthParams)
        val status = executeCommand(loginCommand, extras)
        if (status is CommandStatus.OK<*>) {
            val loginResult = status.data as BaseOAuthLoginRequest.Result
            if (!TextUtils.isEmpty(loginResult.login)) {
                extras.putString(AccountManager.KEY_ACCOUNT_NAME, loginResult.login)
            }
            return runAuthCommand(ExtraLoginTokenRequest(context, hostProvider, loginResult.code), extras)
        }
        return loginCommand
    }

    /**
     * A finished send agent: a SOCIAL_AUTH_OK puts the signed-in email and the tokens of the answer
     * into the bundle (KEY_ACCOUNT_NAME, KEY_AUTHTOKEN, refresh token); anything else leaves it.
     */
    @JvmStatic
    fun processSendAgentCommand(command: VkOauth2SendAgentRequest?, bundle: Bundle) {
        // Returns with the bundle unchanged for a null command or for any status other than
        // SOCIAL_AUTH_OK.
        val status = command?.result as? AuthCommandStatus.SOCIAL_AUTH_OK ?: return
        // SOCIAL_AUTH_OK wraps the send agent's OK status, and that status's data must be a
        // JSONObject or nothing is written.
        val body = (status.data as? CommandStatus.OK<*>)?.data as? JSONObject ?: return
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, status.email)
        bundle.putString(AccountManager.KEY_AUTHTOKEN, body.optString("access_token"))
        // optString gives an empty string for a missing field, so KEY_AUTHTOKEN is written
        // whenever this point is reached. The refresh token is put only when present, which leaves
        // any earlier value in place.
        body.optString("refresh_token").takeIf { it.isNotEmpty() }?.let { bundle.putString(AuthExecutor.KEY_REFRESH_TOKEN, it) }
    }
}
