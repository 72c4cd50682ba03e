package com.vk.superapp.core.api.models

import org.json.JSONObject

/** Why and until when a user is banned, from an error's ban_info. */
data class BanInfo(val memberName: String?, val message: String?, val restoreUrl: String?) {
    companion object {
        fun parse(json: JSONObject) = BanInfo(
            memberName = json.optString("member_name").ifEmpty { null },
            message = json.optString("message").ifEmpty { null },
            restoreUrl = json.optString("restore_url").ifEmpty { null }
        )
    }
}
