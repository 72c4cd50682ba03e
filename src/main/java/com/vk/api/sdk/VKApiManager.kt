package com.vk.api.sdk

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.internal.VKErrorUtils
import com.vk.api.sdk.okhttp.OkHttpExecutor
import org.json.JSONObject

/** Runs VK API calls with the current credentials through its executor. */
open class VKApiManager(val config: VKApiConfig) {

    open val executor: OkHttpExecutor by lazy { OkHttpExecutor(config) }

    fun setCredentials(accessToken: String, secret: String?) {
        executor.setCredentials(accessToken, secret)
    }

    /** Sends the call; an "error" answer becomes a VKApiExecutionException, else parser reads it. */
    fun <T> execute(call: VKMethodCall, parser: (JSONObject) -> T): T {
        val text = executor.execute(call)
        val json = JSONObject(text)
        VKErrorUtils.parseError(json, call.method)?.let {
            // only an answer to the session's own token says the session is over
            if (!call.withoutToken && "access_token" !in call.args) when (it.code) {
                VKApiExecutionException.USER_AUTHORIZATION_FAILED -> VK.illegalCredentialsListener?.onInvalidCredentials(it.apiMethod, it.userBanInfo)
                VKApiExecutionException.USER_DEACTIVATED -> VK.illegalCredentialsListener?.onUserDeactivated(it.apiMethod)
            }
            throw it
        }
        return parser(json)
    }
}
