/*
 * Sends auth.getCredentialsForService with the caller's uuid, timestamp, app id, package name,
 * digest hash and optional SDK version, then turns the reply into a list of service credentials.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.superapp.api.dto.auth.VkAuthServiceCredentials
import com.vk.superapp.api.internal.WebApiRequest
import java.util.ArrayList
import org.json.JSONObject

internal class AuthGetCredentialsForService(
    uuid: String,
    timestamp: Long,
    appId: Int,
    packageName: String,
    digestHash: String,
    sdkApiVersion: String?
) : WebApiRequest<List<VkAuthServiceCredentials>>("auth.getCredentialsForService") {

    init {
        param("uuid", uuid)
        param("timestamp", timestamp)
        param("app_id", appId)
        param("package", packageName)
        param("digest_hash", digestHash)
        param("v_sdk", sdkApiVersion)
    }

    /**
     * A missing "response" array gives an empty list. Entries that are not JSON objects are
     * skipped, so an array of 3 with one null entry yields 2 credentials.
     */
    override fun parse(r: JSONObject): List<VkAuthServiceCredentials> =
        r.optJSONArray("response")?.let { response ->
            ArrayList<VkAuthServiceCredentials>(response.length()).apply {
                repeat(response.length()) {item ->
                    response.optJSONObject(item)?.let {
                        add(VkAuthServiceCredentials.parse(it))
                    }
                }
            }
        }.orEmpty()
}
