/*
 * App notification requests. Two of them allow or deny notifications for one app, and one hides a
 * single notification; these three return a Boolean from the shared helper. The other two read the
 * new-notification count and fetch one page of notifications with its cursor.
 */
package com.vk.superapp.api.internal.requests.notification

import com.vk.superapp.api.dto.notification.AppsNotificationsGetResponse
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import org.json.JSONObject

class AppsAllowNotifications(id: Long) : WebApiRequest<Boolean>("apps.allowNotifications") {
    init {
        param("app_id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class AppsDenyNotifications(id: Long) : WebApiRequest<Boolean>("apps.denyNotifications") {
    init {
        param("app_id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class AppsNewNotificationsCountGet : WebApiRequest<Int>("notifications.getNewCount") {
    /**
     * count is required: a response without it makes getInt throw.
     */
    override fun parse(r: JSONObject) = r.getJSONObject("response").getInt("count")
}

class AppsNotificationsGet(startFrom: String?, count: Int, offset: Int, unread: Boolean, filter: Int?) :
    WebApiRequest<AppsNotificationsGetResponse>("notifications.get") {
    init {
        // The page can be chosen by the start_from cursor, by offset, or by both. The cursor comes
        // from next_from in the previous answer.
        param("start_from", startFrom)
        param("count", count)
        param("offset", offset)
        param("unread", unread)
        // filters is added only when given, so a null filter adds no filters parameter at all.
        filter?.let { param("filters", it) }
    }

    override fun parse(r: JSONObject): AppsNotificationsGetResponse = r.getJSONObject("response").let {
        // items is required, because getJSONArray throws when it is absent, and each item is kept
        // as its raw JSONObject. An empty or missing next_from becomes null, so callers never see
        // an empty cursor.
        AppsNotificationsGetResponse(it.optInt("count"), it.getJSONArray("items").mapObjects { item -> item }, it.optString("next_from").ifEmpty { null })
    }
}

class NotificationsHide(id: String?) : WebApiRequest<Boolean>("notifications.hide") {
    init {
        param("notification_id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
