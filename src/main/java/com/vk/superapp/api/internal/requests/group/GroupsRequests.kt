/*
 * Requests about one community, each setting its method name and parameters in init blocks and
 * parsing the JSON answer. Action requests share GroupsActionRequest, which adds group_id and
 * yields a Boolean from the shared isOkResponse helper. The two getById lookups parse the first
 * response item into WebGroup. The message-status check reads an allowed flag and an intent list.
 */
package com.vk.superapp.api.internal.requests.group

import com.vk.superapp.api.dto.app.AppIntent
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.api.dto.group.WebGroupMessageStatus
import com.vk.superapp.api.dto.group.WebGroupShortInfo
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

/** A request about one community whose answer is 1 when done. */
abstract class GroupsActionRequest(method: String, groupId: Long) : WebApiRequest<Boolean>(method) {
    /**
     * A superclass init block runs before any subclass init block, so group_id is set before each
     * action request adds its own parameters.
     */
    init {
        param("group_id", groupId)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class GroupsAllowMessages(groupId: Long, intents: List<AppIntent>, hash: String?) :
    GroupsActionRequest("messages.allowMessagesFromGroup", groupId) {
    init {
        // Intents go as one comma-joined string of their values: two intents with values a and b
        // become "a,b", and an empty list becomes an empty string.
        param("intents", intents.joinToString(",") { it.value })
        param("key", hash)
    }
}

/**
 * Membership is answered as a Boolean through the same helper the actions use, so it reads the
 * answer exactly as they do.
 */
class GroupsIsMember(groupId: Long, userId: Long) : GroupsActionRequest("groups.isMember", groupId) {
    init {
        param("user_id", userId)
    }
}

class GroupsJoin(groupId: Long, notify: Boolean, hash: String?, type: Int, userId: Long, message: String?) :
    GroupsActionRequest("groups.join", groupId) {
    init {
        param("notify", notify)
        param("hash", hash)
        param("type", type)
        param("user_id", userId)
        param("message", message)
    }
}

class GroupsLeave(groupId: Long) : GroupsActionRequest("groups.leave", groupId)

class GroupsSendPayload(groupId: Long, userId: Long, payload: String, appId: Long) :
    GroupsActionRequest("apps.sendPayload", groupId) {
    init {
        param("user_id", userId)
        param("payload", payload)
        param("app_id", appId)
    }
}

class GroupsGetById(groupId: Long) : WebApiRequest<WebGroup>("groups.getById") {
    init {
        param("group_id", groupId)
        param("fields", "is_member")
    }

    /**
     * Only the first item is used; an empty items array makes getJSONObject(0) throw
     * JSONException.
     */
    override fun parse(r: JSONObject) = WebGroup.parse(r.responseItems().getJSONObject(0))
}

class GroupsGetByIdShortInfo(groupId: Long) : WebApiRequest<WebGroupShortInfo>("groups.getById") {
    init {
        param("group_id", groupId)
    }

    /**
     * No fields parameter is sent here, unlike GroupsGetById. The full WebGroup is parsed, then
     * only its id, name and photo are kept.
     */
    override fun parse(r: JSONObject) = WebGroup.parse(r.responseItems().getJSONObject(0)).let { WebGroupShortInfo(it.id, it.name, it.photo) }
}

class GroupsIsMessagesAllowed(groupId: Long, userId: Long, appId: Long, intents: List<AppIntent>) :
    WebApiRequest<WebGroupMessageStatus>("messages.isMessagesFromGroupAllowed") {
    init {
        param("group_id", groupId)
        param("user_id", userId)
        param("app_id", appId)
        param("intents", intents.joinToString(",") { it.value })
    }

    override fun parse(r: JSONObject): WebGroupMessageStatus = r.getJSONObject("response").let { json ->
        val intents = json.optJSONArray("intents")
        // A missing intents array gives an empty list, and the !! is reached only when the array
        // exists, because the list size is 0 otherwise. is_allowed counts as true only when it
        // equals 1, and a missing value reads as 0.
        WebGroupMessageStatus(json.optInt("is_allowed") == 1, List(intents?.length() ?: 0) { intents!!.getString(it) })
    }
}
