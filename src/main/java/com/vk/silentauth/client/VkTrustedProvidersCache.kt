/*
 * Supplies the silent-auth provider list by joining a list fetched once from the superapp API with
 * a fixed built-in list. loadSilentAuthProviders fills the shared cachedTrustedProviders field in
 * the background, while getSilentAuthProviders may fetch synchronously when the caller allows it
 * and the cache is still empty. In both methods only a successful response is stored, and
 * builtInProviders is appended last in every result.
 */
package com.vk.silentauth.client

import com.vk.superapp.api.dto.auth.VkAuthSilentAuthProvider
import com.vk.superapp.bridges.superappApi

object VkTrustedProvidersCache {

    private var cachedTrustedProviders: List<VkAuthSilentAuthProvider>? = null
    /**
     * Each entry pairs a package name with a second string; the same two strings are used with
     * both packages, giving four entries.
     */
    private val builtInProviders = listOf(
        VkAuthSilentAuthProvider(
            "com.vkontakte.android",
            "48761eef50ee53afc4cc9c5f10e6bde7f8f5b82f",
        ),
        VkAuthSilentAuthProvider(
            "com.vk.im",
            "48761eef50ee53afc4cc9c5f10e6bde7f8f5b82f",
        ),
        VkAuthSilentAuthProvider(
            "com.vkontakte.android",
            "86259288a43f6c409a922bc3ce40ba08085bbadb",
        ),
        VkAuthSilentAuthProvider(
            "com.vk.im",
            "86259288a43f6c409a922bc3ce40ba08085bbadb",
        ),
    )

    internal fun getSilentAuthProviders(
        canBeRequested: Boolean
    ): List<VkAuthSilentAuthProvider> {
        // A failed request gives an empty list and leaves the cache null, so a later call with
        // canBeRequested true tries again; blockingGet holds the caller's thread until the request
        // ends.
        return if (canBeRequested && cachedTrustedProviders == null) {
            superappApi.auth.getSilentAuthProviders()
                .doOnSuccess {
                    cachedTrustedProviders = it
                }
                .onErrorReturn { emptyList() }
                .blockingGet() + builtInProviders
        } else {
            (cachedTrustedProviders ?: emptyList()) + builtInProviders
        }
    }

    /**
     * Fire-and-forget: both subscribe callbacks are empty, and a call made while the cache is
     * filled does nothing.
     */
    fun loadSilentAuthProviders() {
        if (cachedTrustedProviders == null) {
            superappApi.auth.getSilentAuthProviders()
                .doOnSuccess {
                    cachedTrustedProviders = it
                }
                .onErrorReturn { emptyList() }
                .subscribe({}, {})
        }
    }

}
