/*
 * Short user record parsed from a VK user JSON object: id is required, names default to empty, and
 * an absent or empty photo_100 becomes null.
 */
package com.vk.superapp.api.dto.user

import org.json.JSONObject

/** A user's id, name and photo. */
data class WebUserShortInfo(val id: Long, val firstName: String, val lastName: String, val photo: String?) {
    companion object {
        fun parse(json: JSONObject) = WebUserShortInfo(
            json.getLong("id"), json.optString("first_name"), json.optString("last_name"),
            json.optString("photo_100").ifEmpty { null }
        )
    }
}
