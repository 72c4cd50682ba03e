/*
 * Fetches several users at once and maps each response item to WebUserShortInfo, with the
 * photo_100 field.
 */
package com.vk.superapp.api.internal.requests.users

import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

class UsersGetByIdShortInfo(userIds: List<Long>) : WebApiRequest<List<WebUserShortInfo>>("users.get") {
    init {
        // Ids are comma-joined: ids 1 and 2 become "1,2".
        param("user_ids", userIds.joinToString(","))
        param("fields", "photo_100")
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects(WebUserShortInfo::parse)
}
