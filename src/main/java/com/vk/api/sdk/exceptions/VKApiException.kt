package com.vk.api.sdk.exceptions

/** A failure of a VK API request. */
open class VKApiException(message: String?) : Exception(message)
