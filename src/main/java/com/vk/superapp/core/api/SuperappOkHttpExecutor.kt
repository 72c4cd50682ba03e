package com.vk.superapp.core.api

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.chain.ChainArgs
import com.vk.api.sdk.okhttp.OkHttpExecutor
import com.vk.superapp.core.api.call.HttpUrlPostCall
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/** The VK executor that also posts to full URLs (OAuth, payments), retrying IO failures. */
class SuperappOkHttpExecutor(config: VKApiConfig) : OkHttpExecutor(config) {

    class Answer(val content: String?, val code: Int)

    @Throws(IOException::class)
    fun execute(call: HttpUrlPostCall, args: ChainArgs?): Answer {
        val client = config.okHttpProvider.client.newBuilder()
            .readTimeout(call.timeout, TimeUnit.MILLISECONDS)
            .build()
        var attempt = 0
        while (true) {
            try {
                val request = Request.Builder().url(onApiHostScheme(call.url)).post(call.body()).build()
                client.newCall(request).execute().use { return Answer(it.body?.string(), it.code) }
            } catch (e: IOException) {
                if (++attempt > call.retryCount) throw e
            }
        }
    }

    /** A URL on the API host's address (the OAuth host the code names with https) takes the API host's scheme. */
    private fun onApiHostScheme(url: String): HttpUrl {
        val target = url.toHttpUrl()
        val api = config.apiHost().toHttpUrlOrNull() ?: return target
        return if (target.host == api.host && target.port == api.port) target.newBuilder().scheme(api.scheme).build() else target
    }
}
