/*
 * Hands out silent-auth info providers for Mail.ru and Sber, but only when that service's library
 * is on the classpath. Creators are chosen once, from the services whose dependency is detected.
 * Each underlying provider is built on its first request and kept in providersCache. Every call
 * wraps it in a new VkOneTimeCacheSilentAuthInfoProvider.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.silentauth.client.CachedSilentAuthInfoProvider
import com.vk.silentauth.client.SilentAuthInfoProvider
import com.vk.silentauth.client.VkOneTimeCacheSilentAuthInfoProvider
import com.vk.superapp.core.utils.WebLogger

internal object OAuthSilentInfoProviderFactory {

    /**
     * Holds at most one provider per service for as long as this singleton lives.
     */
    private val providersCache = HashMap<VkOAuthService, SilentAuthInfoProvider>(2)

    /**
     *  Сервисы, для которых возможно получение SilentAuthInfo
     */
    private val services = setOf(VkOAuthService.MAILRU, VkOAuthService.SBER)

    /**
     * Мапа типа Сервис -> Фабрика создания провайдера
     */
    private val providerCreators: Map<VkOAuthService, (Context) -> SilentAuthInfoProvider> = services
        // Оставляем только те сервисы, у которых добавлена зависимость
        .filter { OAuthLibsInfo.isDependencyAdded(it) }
        // Создаем мапу
        .mapNotNull { vkOAuthService ->
            when (vkOAuthService) {
                VkOAuthService.SBER -> VkOAuthService.SBER to SberSilentInfoProviderCreator
                VkOAuthService.MAILRU -> VkOAuthService.MAILRU to MailRuSilentInfoProviderCreator
                else -> {
                    // Not reached with the current set, since services holds only MAILRU and SBER.
                    // Any other entry is logged and dropped from the map.
                    WebLogger.e("Unknown provider $vkOAuthService")
                    null
                }
            }
        }
        .toMap()

    fun get(
        vkOAuthService: VkOAuthService,
        context: Context
    ): CachedSilentAuthInfoProvider? {
        // Returns null when the service has no creator, for example OK, or Sber when its library
        // is absent.
        val originProvider = providersCache[vkOAuthService]
            ?: providerCreators[vkOAuthService]?.invoke(context)
                ?.also { providersCache[vkOAuthService] = it }
        // The cached provider is shared across calls, while the one-time-cache wrapper is new each
        // time.
        return originProvider?.let(::VkOneTimeCacheSilentAuthInfoProvider)
    }
}
