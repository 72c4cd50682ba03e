package com.vk.silentauth.client

import com.vk.silentauth.SilentAuthInfo

/** Where silent sign-ins come from (the VK apps on the device, stored users, external services). */
interface SilentAuthInfoProvider {
    fun getSilentAuthInfos(timeout: Long): List<SilentAuthInfo>
    fun setApiVersion(apiVersion: String)
    fun setAppId(appId: Int)
}
