/*
 * Sends an OAuth-style request to a given URL as a signed, form-encoded POST and returns the
 * parsed WebAuthAnswer. onExecute snapshots the executor's access token, then builds the body
 * lazily inside HttpUrlPostCall. Because of this, the token choice and the signing use the values
 * that are current when the body is produced. The call runs through the manager together with a
 * WebAuthHttpUrlChainCall that carries the name of the access-token parameter.
 */
package com.vk.superapp.api.internal.requests

import android.net.Uri
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.internal.ApiCommand
import com.vk.api.sdk.internal.QueryStringGenerator
import com.vk.superapp.api.states.VkGetOauthTokenArgs
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.call.HttpUrlPostCall
import com.vk.superapp.core.api.chain.WebAuthHttpUrlChainCall
import com.vk.superapp.core.api.models.WebAuthAnswer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal open class WebAuthApiCommand(
    url: String,
    private val args: VkGetOauthTokenArgs,
    private val accessTokenParameterName: String = DEFAULT_ACCESS_TOKEN_PARAMETER_NAME
) : ApiCommand<WebAuthAnswer>() {

    private val baseUrl: String = url

    /**
     * Only the path part of the URL is signed; a URL without a path yields an empty string.
     */
    private val path: String = Uri.parse(url).path ?: ""

    /**
     * Returns the input map unchanged unless a device id is known and the params lack a non-empty
     * device_id; in that case a copy gets the id, so the args map is never mutated. For example,
     * {device_id: ""} with id "abc" becomes {device_id: "abc"}.
     */
    private fun addDeviceId(params: Map<String, String>, deviceId: String?): Map<String, String> {
        var result = params
        if (deviceId != null) {
            val value = result["device_id"]
            if (value == null || value.isEmpty()) {
                result = result.toMutableMap()
                result["device_id"] = deviceId
            }
        }
        return result
    }

    override fun onExecute(manager: VKApiManager): WebAuthAnswer {
        val vkApiManager = manager as SuperappApiManager
        // This snapshot is taken before the call and is used to tell whether the executor's token
        // changed in the meantime.
        val oldAccessToken = vkApiManager.executor.getAccessToken()
        val call = HttpUrlPostCall(
            baseUrl,
            timeout = vkApiManager.config.defaultTimeoutMs,
            retryCount = 3
        ) {
            val newAccessToken = args.accessToken
            val newSecret = args.secret
            var accessToken = vkApiManager.executor.getAccessToken()
            var secret = vkApiManager.executor.getSecret()
            // The args token and secret are used when the executor has no token, still holds the
            // snapshot, or already holds the args token. If another token was set after execution
            // began, the body is signed with that token and its secret. For example, with snapshot
            // "A", current "B" and args "C", the body is signed with "B".
            if (accessToken.isEmpty() || accessToken == oldAccessToken || accessToken == newAccessToken) {
                accessToken = newAccessToken
                secret = newSecret
            }
            val qs = QueryStringGenerator.buildSignedQueryString(
                path = path,
                params = addDeviceId(args.toMap(), vkApiManager.config.deviceId.value),
                apiVersion = vkApiManager.config.version,
                accessToken = accessToken,
                sign = secret,
                appId = vkApiManager.config.appId
            )
            qs.toRequestBody("application/x-www-form-urlencoded; charset=utf-8".toMediaType())
        }
        return vkApiManager.execute(call, WebAuthHttpUrlChainCall(vkApiManager, call, accessTokenParameterName))
    }

    companion object {
        const val DEFAULT_ACCESS_TOKEN_PARAMETER_NAME = "access_token"
    }
}
