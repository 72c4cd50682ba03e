package com.vk.api.sdk

import org.json.JSONObject

/** Told when a VK API call finds the session's token no longer good: invalid (maybe a ban) or the user deactivated. */
interface VKApiIllegalCredentialsListener {
    fun onInvalidCredentials(methodName: String?, userBanInfo: JSONObject?)
    fun onUserDeactivated(methodName: String?)
}
