package com.vk.superapp.api.internal.requests.common

/** A part of a mini app's multipart request: a named value (plain text, or Base64 data), or a file. */
sealed class WebBody {
    data class Blob(val name: String, val content: String, val mime: String, val isPlain: Boolean) : WebBody()
    data class File(val blob: Blob, val filePath: String, val fileName: String) : WebBody()
}
