package com.vk.api.sdk

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Settings of the VK API client: the app's credentials, the API version and language, the device id,
 * the HTTP client and the API host. apiHost is read at each request ("https://api.vk.com" in
 * production; the host program points it at its own setting).
 */
data class VKApiConfig(
    val context: Context,
    val appId: Int,
    val deviceId: Lazy<String>,
    val apiHost: () -> String,
    val version: String = DEFAULT_API_VERSION,
    val lang: String = "ru",
    val defaultTimeoutMs: Long = TimeUnit.SECONDS.toMillis(10),
    val okHttpProvider: OkHttpProvider = OkHttpProvider(defaultTimeoutMs),
    val validationHandler: VKApiValidationHandler? = null,
    val clientSecret: String = ""
) {

    /** Hands out one shared OkHttp client. */
    class OkHttpProvider(timeoutMs: Long) {
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
        }
    }

    companion object {
        const val DEFAULT_API_VERSION = "5.131"
    }
}
