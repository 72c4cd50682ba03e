/*
 * Builds the URL-encoded parameter string of a VK API call: the caller's arguments in their order,
 * then v, then either an access token or the app's client_id, and, when signed, a sig hash.
 * withAuth adds the auth parameters, join encodes and joins them, and the signed variant hashes
 * the path, the joined string and the secret.
 */
package com.vk.api.sdk.internal

import java.net.URLEncoder
import java.security.MessageDigest

/** Builds the form/query string of a VK call: the arguments, v, access_token and, when signed, sig. */
object QueryStringGenerator {

    fun buildNotSignedQueryString(
        params: Map<String, String>,
        version: String,
        accessToken: String?,
        appId: Int
    ): String = join(withAuth(params, version, accessToken, appId))

    /** As above, plus sig = md5(path?query + secret) when a secret is given. */
    fun buildSignedQueryString(
        path: String,
        params: Map<String, String>,
        apiVersion: String,
        accessToken: String?,
        sign: String?,
        appId: Int
    ): String {
        val query = join(withAuth(params, apiVersion, accessToken, appId))
        if (sign.isNullOrEmpty()) return query
        // The hash covers the encoded query exactly as sent, so sig goes last; path
        // "/method/users.get", query "a=1&v=5.131" and secret s give
        // md5("/method/users.get?a=1&v=5.131s").
        val sig = md5("$path?$query$sign")
        return "$query&sig=$sig"
    }

    /**
     * v is always set to version; an access_token or client_id the caller already put in is kept.
     * client_id is added only with no token and a nonzero appId.
     */
    private fun withAuth(params: Map<String, String>, version: String, accessToken: String?, appId: Int): Map<String, String> {
        val all = LinkedHashMap(params)
        all["v"] = version
        if (!accessToken.isNullOrEmpty()) { if (!all.containsKey("access_token")) all["access_token"] = accessToken }
        else if (appId != 0 && !all.containsKey("client_id")) all["client_id"] = appId.toString()
        return all
    }

    private fun join(params: Map<String, String>): String =
        params.entries.joinToString("&") { enc(it.key) + "=" + enc(it.value) }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /**
     * Lowercase hex, two digits per byte, so sig is 32 characters long.
     */
    private fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
