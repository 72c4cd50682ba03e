package com.vk.auth.main

import com.vk.silentauth.SilentAuthInfo

/**
 * Exchanges a VK silent token for a VK access token; the host app does the exchange.
 */
interface VkSilentTokenExchanger {
    fun exchangeSilentToken(silentAuthInfo: SilentAuthInfo, user: VkFastLoginModifiedUser?, silentAuthSource: SilentAuthSource): Result

    sealed class Result {
        class Success(val accessToken: String, val uid: Int) : Result()
        class Error(val cause: Throwable?, val message: String?, val silentTokenWasUsed: Boolean) : Result()
    }
}
