package com.vk.auth.vkui

import android.net.Uri
import android.os.Bundle
import com.vk.auth.main.VkClientAuthLib
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.api.models.BanInfo

/** The VK pages of the sign-in (the ban notice, the passport) in the kit's browser, on the VK UI host. */
class VkAuthBrowserFragment : VkBrowserFragment() {

    companion object {
        private fun page(path: String, build: Uri.Builder.() -> Unit = {}): String =
            Uri.parse("https://${VkClientAuthLib.vkUiHost}").buildUpon().appendPath(path).apply(build).build().toString()

        fun createArgsForBanedUser(banInfo: BanInfo): Bundle = createArgs(page("blocked") {
            banInfo.message?.let { appendQueryParameter("message", it) }
        })

        fun createArgsForPassport(accessToken: String): Bundle = createArgs(page("account") {
            appendQueryParameter("access_token", accessToken)
        })
    }
}
