package com.vk.auth.main

import androidx.annotation.WorkerThread
import com.vk.auth.oauth.VkOAuthService
import com.vk.superapp.bridges.LogoutReason

/**
 * Колбеки клиента, который показывает UI авторизации.
 */
interface VkClientAuthCallback : AuthCallback {

    /**
     * Пользователь отменил авторизацию
     */
    fun onCancel() = Unit

    /**
     * Авторизация должна выполняться через сторонний сервис
     */
    fun onExternalServiceAuth(service: VkOAuthService) = Unit

    /**
     * Пользователь разлогинен по причине logoutReason
     */
    @WorkerThread
    fun onLogout(logoutReason: LogoutReason) = Unit
}
