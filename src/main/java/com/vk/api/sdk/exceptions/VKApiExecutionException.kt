package com.vk.api.sdk.exceptions

import org.json.JSONObject

/** An error answer of the VK API: its code, method and message, and ban details where given. */
open class VKApiExecutionException(
    val code: Int,
    val apiMethod: String,
    val detailMessage: String,
    val userBanInfo: JSONObject? = null
) : VKApiException("$apiMethod: [$code] $detailMessage") {

    fun isFloodError(): Boolean = code == TOO_MANY_REQUESTS || code == FLOOD_CONTROL

    companion object {
        const val USER_AUTHORIZATION_FAILED = 5
        const val TOO_MANY_REQUESTS = 6
        const val FLOOD_CONTROL = 9
        const val USER_DEACTIVATED = 18
        const val IO_ERROR = -1
    }
}
