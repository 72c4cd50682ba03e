/*
 * Base for auth API method requests. It adds client credentials at construction and the API
 * version at execution. It builds calls with SuperMethodCall so that the forceRemoveAccessToken
 * flag reaches the call builder; the flag starts true, and subclasses may turn it off.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.requests.VKRequest
import com.vk.superapp.core.api.SuperMethodCall

internal abstract class BaseAuthRequest<T>(
    methodName: String,
    clientId: Int,
    clientSecret: String?
) : VKRequest<T>(methodName) {

    protected var forceRemoveAccessToken: Boolean = false

    init {
        addParam("client_id", clientId)
        clientSecret?.let { addParam("client_secret", it) }
        forceRemoveAccessToken(true)
    }

    /**
     * The flag is read only when the call builder is made, so it must be set before execution.
     */
    override fun createBaseCallBuilder(config: VKApiConfig): VKMethodCall.Builder {
        return SuperMethodCall.Builder()
            .forceRemoveAccessToken(forceRemoveAccessToken)
    }

    fun forceRemoveAccessToken(remove: Boolean): BaseAuthRequest<T> {
        forceRemoveAccessToken = remove
        return this
    }

    override fun onExecute(manager: VKApiManager): T {
        addParam("v", manager.config.version)
        return super.onExecute(manager)
    }

}
