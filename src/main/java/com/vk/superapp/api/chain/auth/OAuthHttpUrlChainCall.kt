/*
 * Runs the HTTP call through the executor and parses the body as JSON. It either returns the body
 * as an AuthAnswer or, when there is an error, throws a VKWebAuthException carrying the error
 * details and that same parsed answer.
 */
package com.vk.superapp.api.chain.auth

import com.vk.api.sdk.chain.ChainArgs
import com.vk.api.sdk.chain.ChainCall
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.SuperappOkHttpExecutor
import com.vk.superapp.core.api.VKWebAuthException
import com.vk.superapp.core.api.call.HttpUrlPostCall
import com.vk.superapp.core.api.models.AuthAnswer
import org.json.JSONObject

/** Posts a sign-in request to the OAuth server; an "error" answer becomes an exception. */
internal class OAuthHttpUrlChainCall(
    manager: SuperappApiManager,
    private val executor: SuperappOkHttpExecutor,
    private val call: HttpUrlPostCall
) : ChainCall<AuthAnswer>(manager) {

    override fun call(args: ChainArgs): AuthAnswer {
        val text = executor.execute(call, args).content
            ?: throw VKApiException("Response returned null instead of valid string response")
        val json = JSONObject(text)
        // optString gives an empty string for a missing key, so only a non-empty error throws.
        json.optString("error").takeIf { it.isNotEmpty() }?.let {
            // The description falls back to the error text itself.
            throw VKWebAuthException(it, json.optString("error_type", null), OAUTH_ERROR, call.url, json.optString("error_description", it), json.optJSONObject("ban_info"), AuthAnswer.parse(json))
        }
        return AuthAnswer.parse(json)
    }

    companion object {
        const val OAUTH_ERROR = 5
    }
}
