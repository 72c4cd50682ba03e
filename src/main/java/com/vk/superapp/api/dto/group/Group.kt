package com.vk.superapp.api.dto.group

import org.json.JSONObject

/** A community. */
data class WebGroup(val id: Long, val name: String, val screenName: String, val photo: String?, val isMember: Boolean) {
    companion object {
        fun parse(json: JSONObject) = WebGroup(
            json.getLong("id"), json.optString("name"), json.optString("screen_name"),
            json.optString("photo_100").ifEmpty { null }, json.optInt("is_member") == 1
        )
    }
}

/** A community's name and photo. */
data class WebGroupShortInfo(val id: Long, val name: String, val photo: String?)

/** Whether a community may write to the user, and for what. */
data class WebGroupMessageStatus(val isAllowed: Boolean, val intents: List<String>)
