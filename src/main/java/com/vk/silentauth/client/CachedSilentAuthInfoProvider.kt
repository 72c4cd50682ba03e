package com.vk.silentauth.client

import com.vk.silentauth.SilentAuthInfo

/** A provider that can keep what it found. */
interface CachedSilentAuthInfoProvider : SilentAuthInfoProvider {
    fun clearCache()
}

/** Asks the provider once, then gives that answer until the cache is cleared. */
class VkOneTimeCacheSilentAuthInfoProvider(private val provider: SilentAuthInfoProvider) : CachedSilentAuthInfoProvider {
    private var cache: List<SilentAuthInfo>? = null

    @Synchronized
    override fun getSilentAuthInfos(timeout: Long): List<SilentAuthInfo> =
        cache ?: provider.getSilentAuthInfos(timeout).also { cache = it }

    @Synchronized
    override fun clearCache() {
        cache = null
    }

    override fun setApiVersion(apiVersion: String) = provider.setApiVersion(apiVersion)
    override fun setAppId(appId: Int) = provider.setAppId(appId)
}
