package com.vk.superapp.api.internal.requests.utils

import android.webkit.MimeTypeMap

internal object WebRequestHelper {

    /** The mime type for a file name's extension, or "" when unknown. */
    fun getMimeTypeFromUrl(url: String): String {
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)
        return ext?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) } ?: ""
    }
}
