/*
 * Runs a payments request: onExecute stores the SuperappApiManager, builds an HttpUrlPostCall
 * whose body comes from getRequestBodyJSON, and executes it with the subclass's chain call.
 * Subclasses extend getRequestBodyJSON by adding keys to super's result.
 */
package com.vk.superapp.api.internal.requests.checkout.base

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainCall
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.internal.requests.checkout.VkPayCheckoutApiConfig
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.call.HttpUrlPostCall
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * A request to the payments server: a JSON POST to url, carrying the user (their VK token, or the
 * mocked user id), the device and the time; the chain call reads the answer.
 */
internal abstract class CheckoutApiCommand<T> : ApiCommand<T>() {

    abstract val url: String

    abstract fun getChainCall(call: HttpUrlPostCall, manager: VKApiManager): ChainCall<T>

    /**
     * Set only in onExecute; until then getRequestBodyJSON returns an empty object.
     */
    private var manager: SuperappApiManager? = null

    open fun getRequestBodyJSON(): JSONObject = JSONObject().apply {
        val m = manager ?: return@apply
        // Whole seconds, truncated: 12345 ms gives 12.
        put(VkPayCheckoutConstants.TIMESTAMP_KEY, System.currentTimeMillis() / 1000)
        put(VkPayCheckoutConstants.PLATFORM_KEY, "android")
        put(VkPayCheckoutConstants.DEVICE_ID_KEY, m.config.deviceId.value)
        // A mocked user id replaces the access token, so the body carries one of the two, never
        // both.
        if (VkPayCheckoutApiConfig.useMockedUser) {
            put(VkPayCheckoutConstants.VK_ID_KEY, VkPayCheckoutApiConfig.mockedUserId)
        } else {
            put(VkPayCheckoutConstants.AUTH_DATA_ROOT_KEY, JSONObject().put("access_token", m.executor.getAccessToken()))
        }
    }

    override fun onExecute(manager: VKApiManager): T {
        // The cast throws ClassCastException for any other manager type.
        val superappManager = manager as SuperappApiManager
        // Stored before the call is built, so the body lambda sees the manager.
        this.manager = superappManager
        val call = HttpUrlPostCall(url, manager.config.defaultTimeoutMs) {
            getRequestBodyJSON().toString().toRequestBody(VkPayCheckoutConstants.APPLICATION_JSON_MEDIA_TYPE)
        }
        return superappManager.execute(call, getChainCall(call, manager))
    }
}
