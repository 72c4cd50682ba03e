package com.vk.auth.main

import android.net.Uri

/** Why the restore page opens. */
sealed class RestoreReason {
    /** The login the restore page starts with, when one is known. */
    open val login: String? = null

    /** The restore page of [host] for this reason. */
    abstract fun getUri(host: String): Uri

    /** The owner must cancel a restore request first. */
    class CancelByOwner(val requestId: String?, val hash: String?) : RestoreReason() {
        override fun getUri(host: String): Uri = Uri.parse("https://$host/restore").buildUpon()
            .appendQueryParameter("act", "cancel_by_owner")
            .apply { requestId?.let { appendQueryParameter("request_id", it) } }
            .apply { hash?.let { appendQueryParameter("hash", it) } }
            .build()
    }
}
