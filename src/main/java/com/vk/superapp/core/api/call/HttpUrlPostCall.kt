package com.vk.superapp.core.api.call

import okhttp3.RequestBody

/**
 * A POST to a full URL: its timeout, how many times an IO failure is retried, and the body, built
 * at each attempt (so a retry can sign it with the current credentials).
 */
class HttpUrlPostCall(
    val url: String,
    val timeout: Long,
    val retryCount: Int = 0,
    val body: () -> RequestBody
)
