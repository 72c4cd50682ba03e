/*
 * Fetches a merchant signature by POSTing the PayOperationRequest, serialized as JSON, to a fixed
 * checkout URL, then cutting the signature text out of the raw response body. onExecute builds and
 * runs the call, then hands any non-null content to extractSignature.
 */
package com.vk.superapp.api.internal.requests.checkout.devtools

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiException
import com.vk.api.sdk.internal.ApiCommand
import com.vk.superapp.api.dto.checkout.VkPayCheckoutConstants
import com.vk.superapp.api.dto.checkout.request.PayOperationRequest
import com.vk.superapp.core.api.SuperappApiManager
import com.vk.superapp.core.api.call.HttpUrlPostCall
import com.vk.superapp.core.utils.WebLogger
import okhttp3.RequestBody

internal class GetMerchantSignature(
    private val request: PayOperationRequest
) : ApiCommand<String>() {

    // Takes the text from the first letter or digit up to the next quote; falls back to the whole response.
    private fun extractSignature(response: String): String {
        val firstSign = response.indexOfFirst { it.isLetterOrDigit() }
        // With no letter or digit, firstSign is -1; with no later quote, lastSign is -1. Either
        // way substring throws and the whole response is returned.
        val lastSign = response.indexOf('"', firstSign)
        var signature = response
        try {
            // For "abc123" with its quotes, firstSign is 1 and lastSign is 7, giving abc123.
            signature = response.substring(firstSign, lastSign)
        } catch (e: IndexOutOfBoundsException) {
            WebLogger.e(e)
        }
        return signature
    }

    override fun onExecute(manager: VKApiManager): String {
        val httpCall = HttpUrlPostCall(
            url = VkPayCheckoutConstants.MERCHANT_SIGNATURE_URL,
            timeout = manager.config.defaultTimeoutMs
        ) { RequestBody.create(VkPayCheckoutConstants.APPLICATION_JSON_MEDIA_TYPE, request.toJSON().toString()) }
        // The manager must be a SuperappApiManager or the cast throws. Null content becomes a
        // VKApiException.
        return (manager as SuperappApiManager).executor.execute(httpCall, null).content?.let {
            extractSignature(it)
        } ?: throw VKApiException("Response returned null instead of valid string response")
    }
}
