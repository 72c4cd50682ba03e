package ru.pelraro.auth.util

object EmailDomainUtils {
    /** The part after the last '@', lower-cased; null for no address or no '@'. */
    @JvmStatic
    fun getDomain(email: String?): String? {
        val at = email?.lastIndexOf('@') ?: -1
        return if (at < 0) null else email!!.substring(at + 1).lowercase()
    }
}
