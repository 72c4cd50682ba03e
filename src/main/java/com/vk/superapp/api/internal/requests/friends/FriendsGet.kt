/*
 * Fetches one page of the user's friends with the photo_100 field and maps each response item to
 * WebUserShortInfo.
 */
package com.vk.superapp.api.internal.requests.friends

import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

/**
 * count and offset page the list: count 20 with offset 40 asks for the third page of twenty.
 */
class FriendsGet(count: Int, offset: Int) : WebApiRequest<List<WebUserShortInfo>>("friends.get") {
    init {
        param("count", count)
        param("offset", offset)
        param("fields", "photo_100")
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects(WebUserShortInfo::parse)
}
