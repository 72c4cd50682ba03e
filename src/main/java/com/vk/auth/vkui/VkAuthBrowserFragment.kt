package com.vk.auth.vkui

import android.net.Uri
import android.os.Bundle
import com.vk.auth.main.VkClientAuthLib
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.api.models.BanInfo

/** The VK pages of the sign-in (the ban notice, the passport, the restore page) in the kit's browser, on the VK UI host. */
class VkAuthBrowserFragment : VkBrowserFragment() {

    companion object {
        private fun page(path: String, build: Uri.Builder.() -> Unit = {}): String =
            Uri.parse("https://${VkClientAuthLib.vkUiHost}").buildUpon().appendPath(path).apply(build).build().toString()

        fun createArgsForBanedUser(banInfo: BanInfo): Bundle = createArgs(page("blocked") {
            banInfo.message?.let { appendQueryParameter("message", it) }
        })

        /** The passport of the user signed in with [accessToken], or of the login of [authCredentials]. */
        fun createArgsForPassport(accessToken: String?, authCredentials: VkAuthCredentials? = null): Bundle = createArgs(page("account") {
            accessToken?.let { appendQueryParameter("access_token", it) }
            authCredentials?.let { appendQueryParameter("login", it.username) }
        })

        /** The restore page [url], starting with [login] when it is known. */
        fun createArgsForRestore(url: String, login: String?): Bundle = createArgs(
            login?.let { Uri.parse(url).buildUpon().appendQueryParameter("login", it).build().toString() } ?: url
        )
    }
}
