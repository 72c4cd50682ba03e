/*
 * Sends one VK method call as a form-encoded POST and returns the answer's raw text. It adds lang
 * and device_id to the call's arguments, has QueryStringGenerator build the body with the stored
 * token and secret, and posts it to the config's host. setCredentials replaces the token and
 * secret, and each request reads them afresh, so a change applies to the next call.
 */
package com.vk.api.sdk.okhttp

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.internal.QueryStringGenerator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/** Posts VK API method calls to {apiHost}/method/{name} over OkHttp, form-encoded, signed by the token's secret when it has one. */
open class OkHttpExecutor(protected val config: VKApiConfig) {

    /**
     * Volatile so credentials set on one thread are seen by requests running on others.
     */
    @Volatile
    private var accessToken: String = ""
    @Volatile
    private var secret: String? = null

    fun setCredentials(accessToken: String, secret: String?) {
        this.accessToken = accessToken
        this.secret = secret
    }

    fun getAccessToken(): String = accessToken

    fun getSecret(): String? = secret

    @Throws(IOException::class)
    fun execute(call: VKMethodCall): String {
        // A copy, so the call's own args stay as they are; lang and device_id replace any the
        // caller gave.
        val params = LinkedHashMap(call.args)
        params["lang"] = config.lang
        params["device_id"] = config.deviceId.value
        // An empty token or a withoutToken call sends no token; then withAuth adds client_id, and
        // no secret is passed, so the body goes unsigned.
        val token = accessToken.takeIf { it.isNotEmpty() && !call.withoutToken }
        val path = "/method/" + call.method
        // a token that came with a secret signs its requests
        val body = QueryStringGenerator.buildSignedQueryString(path, params, call.version.ifEmpty { config.version }, token, secret.takeIf { token != null }, config.appId)
        val request = Request.Builder()
            .url(config.apiHost().trimEnd('/') + path)
            .post(body.toRequestBody(FORM))
            .build()
        // use closes the response once its body is read; the HTTP status is not looked at, so any
        // body comes back and error answers are left to VKApiManager.
        config.okHttpProvider.client.newCall(request).execute().use { response ->
            return response.body?.string() ?: throw IOException("empty answer to ${call.method}")
        }
    }

    companion object {
        val FORM = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()
    }
}
