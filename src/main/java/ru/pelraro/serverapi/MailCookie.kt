/*
 * Holds one cookie and renders it either as a bare name=value pair or as a semicolon-terminated
 * attribute string.
 */
package ru.pelraro.serverapi

data class MailCookie(val name: String,
                      val value: String,
                      val domain: String? = "",
                      val isSecure: Boolean = false,
                      val isHttpOnly: Boolean = false) {
    fun toPairString(): String = "$name=$value"
    fun toHeaderString(): String
            = StringBuilder()
            .apply {
                append("$name=$value;")
                // Only a null domain skips this attribute; the default value still emits it.
                domain?.let { append("domain=$domain;") }
                if (isSecure) append("Secure;")
                if (isHttpOnly) append("HttpOnly;")
            }
            .toString()
}
