/*
 * Runs the post through the superapp executor, which retries IO failures, and turns the answer's
 * body into a WebAuthAnswer.
 */
package com.vk.superapp.core.api.chain

import com.vk.api.sdk.chain.ChainArgs
import com.vk.api.sdk.chain.ChainCall
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.call.HttpUrlPostCall
import com.vk.superapp.core.api.models.WebAuthAnswer
import org.json.JSONObject

/** Posts a mini app's token request to the OAuth server and reads the token. */
class WebAuthHttpUrlChainCall(
    private val superappManager: SuperappApiManager,
    private val call: HttpUrlPostCall,
    private val accessTokenParamName: String
) : ChainCall<WebAuthAnswer>(superappManager) {

    override fun call(args: ChainArgs): WebAuthAnswer {
        val text = superappManager.executor.execute(call, args).content
            ?: throw VKApiException("Response returned null instead of valid string response")
        val json = JSONObject(text)
        // An answer with an error key throws, using error_description as the message or, failing
        // that, the error value itself. Only the body decides this; the HTTP status is not looked
        // at.
        if (json.has("error")) throw VKApiException(json.optString("error_description", json.optString("error")))
        return WebAuthAnswer.parse(json, accessTokenParamName)
    }
}
