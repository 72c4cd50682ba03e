package com.vk.core.util

import android.net.Uri

/** What a link is to VK: one of its own pages, or its sign-in page. */
object VkLinkUtils {

    private fun isVkHost(host: String?): Boolean =
        host != null && (host == "vk.com" || host.endsWith(".vk.com") || host == "vkontakte.ru" || host.endsWith(".vkontakte.ru"))

    fun isInternalUri(uri: Uri): Boolean = isVkHost(uri.host)

    /** The sign-in pages (login.vk.com, oauth.vk.com, or vk.com/login). */
    fun isLoginUri(uri: Uri): Boolean {
        val host = uri.host ?: return false
        return isVkHost(host) && (host.startsWith("login.") || host.startsWith("oauth.") || uri.path?.startsWith("/login") == true)
    }
}
