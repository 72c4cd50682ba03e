/*
 * Builds a form-encoded POST to an OAuth-style url and turns the answer into an AuthResult.
 * Parameters build up in an ordered map: client_id, client_secret and https at construction, then
 * subclass values through addParam, then v, lang and device_id inside onExecute, before the query
 * string is built. The call goes through the manager's chain call. A phone_validation_required
 * error becomes a resumable exception when the subclass supplies authState, and an answer holding
 * only a silent token is thrown as NeedSilentAuthException. Only a full answer reaches the
 * subclass's onAuthResponse.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.api.sdk.internal.QueryStringGenerator
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.chain.auth.OAuthHttpUrlChainCall
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.VKWebAuthException
import com.vk.superapp.core.api.call.HttpUrlPostCall
import com.vk.superapp.core.api.models.AuthAnswer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal abstract class BaseAuthCommand(
    protected val url: String,
    clientId: Int,
    clientSecret: String?
) : ApiCommand<AuthResult>() {

    /**
     * Adding a key that already exists replaces its value but keeps its first position in the
     * query string.
     */
    private val params = linkedMapOf<String, String>()

    init {
        addParam("client_id", clientId.toString())
        clientSecret?.let { addParam("client_secret", it) }
        addParam("https", "1")
    }

    fun addParam(key: String, value: String): BaseAuthCommand {
        params[key] = value
        return this
    }

    protected open fun getAccessToken(): String? = null

    /** The sign-in this request makes, when it can be resumed after a phone check. */
    protected open val authState: VkAuthState? = null

    /** The server's "check the phone first" answer, with the silent token that puts the check off. */
    private fun phoneValidationRequired(e: VKWebAuthException): AuthExceptions.PhoneValidationRequiredException? {
        // Returns null, so the original exception is rethrown, unless the error carries an answer,
        // the subclass has an authState and the error type matches.
        val answer = e.answer ?: return null
        val state = authState ?: return null
        if (e.errorType != "phone_validation_required") return null
        // The optional part exists only when a silent token came with the error; a missing uuid is
        // replaced through orEmpty.
        val optional = answer.silentToken?.let {
            AuthExceptions.PhoneValidationRequiredException.Optional(it, answer.silentTokenUuid.orEmpty(), answer.silentTokenTtl)
        }
        return AuthExceptions.PhoneValidationRequiredException(state, answer.phoneMask, answer.validationSid, optional)
    }
    abstract fun onAuthResponse(authAnswer: AuthAnswer): AuthResult

    final override fun onExecute(manager: VKApiManager): AuthResult {
        // Requires the manager to be a SuperappApiManager; any other manager fails here with a
        // ClassCastException.
        val imManager = manager as SuperappApiManager
        val config = manager.config
        addParam("v", config.version)
        addParam("lang", config.lang)
        if (config.deviceId.value.isNotEmpty()) {
            addParam("device_id", config.deviceId.value)
        }

        val qs = QueryStringGenerator.buildNotSignedQueryString(params, manager.config.version, getAccessToken(), manager.config.appId)
        val call = HttpUrlPostCall(url, SuperappApiCore.debugConfig().authTimeout, 3) { qs.toRequestBody("application/x-www-form-urlencoded; charset=utf-8".toMediaType()) }
        val answer = try {
            imManager.execute(call, OAuthHttpUrlChainCall(imManager, imManager.executor, call))
        } catch (e: VKWebAuthException) {
            throw phoneValidationRequired(e) ?: e
        }
        // a silent token instead of an access token: the app exchanges it at its own server
        answer.silentToken?.takeIf { answer.accessToken.isEmpty() }?.let {
            throw AuthExceptions.NeedSilentAuthException(it, answer.silentTokenUuid.orEmpty(), answer.silentTokenTtl)
        }
        return onAuthResponse(answer)
    }

}
