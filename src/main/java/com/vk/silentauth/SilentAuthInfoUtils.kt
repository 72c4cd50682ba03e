package com.vk.silentauth

import android.os.Bundle

/** Builds the SilentAuthInfo of a silent token that the server hands out mid sign-in. */
object SilentAuthInfoUtils {
    fun createSilentAuthInfo(token: String, uuid: String, timeout: Long, deviceId: String?): SilentAuthInfo =
        SilentAuthInfo(0, uuid, token, timeout, "", null, null, null, "", null, deviceId?.let { Bundle().apply { putString("device_id", it) } })
}
