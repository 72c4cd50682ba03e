package com.vk.auth.oauth

import android.os.Bundle

/** The external services a user can sign in through. */
enum class VkOAuthService(val serviceName: String?) {
    VK("vk"), OK("ok_ru"), MAILRU("mail_ru"), SBER("sber");

    fun write(extras: Bundle) = extras.putString(KEY, name)

    companion object {
        private const val KEY = "oauth_service"
        fun read(extras: Bundle?): VkOAuthService? = extras?.getString(KEY)?.let { valueOf(it) }
    }
}
