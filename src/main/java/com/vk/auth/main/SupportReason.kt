package com.vk.auth.main

import android.net.Uri

/** Why the support page opens: [isAuth] when the user can't sign in, else a signed-in user's question on [topic]. */
class SupportReason(val isAuth: Boolean, private val topic: String) {

    /** The support page of [host] on this reason's topic. */
    fun getUri(host: String): Uri =
        Uri.parse("https://$host/support").buildUpon().appendQueryParameter("topic", topic).build()

    companion object {
        /** The support page for those who are not signed in, on the VK UI host. */
        val URI_FOR_NOT_AUTHORIZED: Uri
            get() = Uri.parse("https://${VkClientAuthLib.vkUiHost}/support?act=not_authorized")
    }
}
