package com.vk.auth.main

import android.net.Uri

/** The user forgot the password of [login]: the restore page starts with it. */
class ForgetPasswordRestoreReason(override val login: String?) : RestoreReason() {
    override fun getUri(host: String): Uri = Uri.parse("https://$host/restore")
}
