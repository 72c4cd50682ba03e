/*
 * Request classes for the apps, orders, appWidgets and execute API methods. Each sets its
 * parameters in init and reads the answer in parse, mostly through the shared helpers:
 * isOkResponse for done-or-not answers, and responseItems with mapObjects for lists.
 * AppsActionRequest is the base for calls about one app that only report success.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AddToMainScreenSuggestion
import com.vk.superapp.api.dto.app.AppLifecycleEvent
import com.vk.superapp.api.dto.app.VKAppsAndActivities
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebAppActivities
import com.vk.superapp.api.dto.app.WebAppEmbeddedUrl
import com.vk.superapp.api.dto.app.WebGameLeaderboard
import com.vk.superapp.api.dto.app.WebLeaderboardData
import com.vk.superapp.api.dto.app.WebOrder
import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.dto.user.WebUserShortInfo
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

/** A request about one app whose answer is 1 when done. */
abstract class AppsActionRequest(method: String, id: Long) : WebApiRequest<Boolean>(method) {
    /**
     * The base init runs before a subclass's, so every action request has app_id set before its
     * own parameters are added.
     */
    init {
        param("app_id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class AppUninstall(id: Long) : AppsActionRequest("apps.uninstall", id)
class AppsAddToMenu(id: Long) : AppsActionRequest("apps.addToMenu", id)
class AppsRemoveFromMenu(id: Long) : AppsActionRequest("apps.removeFromMenu", id)
class AppsRemove(id: Long) : AppsActionRequest("apps.remove", id)
class AppsConfirmPolicy(id: Long) : AppsActionRequest("apps.confirmPolicy", id)

class AppsAddToGroup(id: Long, groupId: Long, enabled: Boolean) : AppsActionRequest("apps.addToGroup", id) {
    init {
        param("group_id", groupId)
        param("enabled", enabled)
    }
}

class AppsAddToMainScreenDeviceShown(id: Long, event: AppLifecycleEvent) : AppsActionRequest("apps.addToMainScreenDeviceShown", id) {
    init {
        // The event goes by its value string, the same field AppsNeedShowAddToMainScreen matches
        // back to an AppLifecycleEvent.
        param("event", event.value)
    }
}

class AppsClearRecents(key: String?) : WebApiRequest<Boolean>("apps.clearRecents") {
    init {
        param("key", key)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

/** An invite to the app for several friends, or a request with a message for one user. */
class AppsSendRequest private constructor(id: Long) : AppsActionRequest("apps.sendRequest", id) {
    /**
     * Invite form: user ids are comma-joined, so [1, 2, 3] is sent as "1,2,3".
     */
    constructor(id: Long, userIds: List<Long>) : this(id) {
        param("user_ids", userIds.joinToString(","))
        param("type", "invite")
    }

    /**
     * Request form: one user, with message sent as text and requestKey as key.
     */
    constructor(id: Long, userId: Long, message: String, requestKey: String) : this(id) {
        param("user_id", userId)
        param("text", message)
        param("key", requestKey)
        param("type", "request")
    }
}

/** Buys an item in the app: the server makes an order for the user. */
class AppsBuyItem(id: Long, itemCode: String?, itemName: String?, price: Int) : WebApiRequest<WebOrder>("orders.buyItem") {
    init {
        param("app_id", id)
        param("item", itemCode)
        param("item_name", itemName)
        param("price", price)
    }

    /**
     * order_id is required; an empty or missing item becomes null, and a missing status becomes an
     * empty string.
     */
    override fun parse(r: JSONObject): WebOrder = r.getJSONObject("response").let {
        WebOrder(it.getLong("order_id"), it.optString("item").ifEmpty { null }, it.optString("status"))
    }
}

class AppsGet(id: Long, fields: String?) : WebApiRequest<WebApiApplication>("apps.get") {
    init {
        param("app_id", id)
        param("fields", fields)
    }

    /**
     * Only the first item is read; an empty item list makes getJSONObject(0) throw a
     * JSONException.
     */
    override fun parse(r: JSONObject) = WebApiApplication.CREATOR.parse(r.responseItems().getJSONObject(0))
}

class AppsGetCatalogActivities : WebApiRequest<List<WebAppActivities>>("apps.getCatalogActivities") {
    override fun parse(r: JSONObject) = r.responseItems().mapObjects(::activity)
}

/**
 * Shared by AppsGetCatalogActivities and the execute call below; app_id is required and a missing
 * date becomes 0.
 */
internal fun activity(json: JSONObject) = WebAppActivities(json.getLong("app_id"), json.optString("text"), json.optLong("date"))

/**
 * id goes out as app_id and appId as owner_id; WebLinkUtils passes the same id for both.
 */
class AppsGetEmbeddedUrl(id: Long, url: String, appId: Long, hash: String?) : WebApiRequest<WebAppEmbeddedUrl>("apps.getEmbeddedUrl") {
    init {
        param("app_id", id)
        param("url", url)
        param("owner_id", appId)
        param("hash", hash)
    }

    // view_url is required; original_url falls back to an empty string.
    override fun parse(r: JSONObject): WebAppEmbeddedUrl = r.getJSONObject("response").let {
        WebAppEmbeddedUrl(it.getString("view_url"), it.optString("original_url"))
    }
}

class AppsGetFriendsList(id: Long, count: Int, offset: Int) : WebApiRequest<List<WebUserShortInfo>>("apps.getFriendsList") {
    init {
        param("app_id", id)
        param("count", count)
        param("offset", offset)
        // fields asks for photo_100, the field WebUserShortInfo.parse turns into the photo.
        param("fields", "photo_100")
        param("extended", 1)
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects(WebUserShortInfo::parse)
}

class AppsGetGameLeaderboard(id: Long) : WebApiRequest<WebLeaderboardData>("apps.getLeaderboard") {
    init {
        param("app_id", id)
        param("extended", 1)
    }

    override fun parse(r: JSONObject): WebLeaderboardData {
        val response = r.getJSONObject("response")
        // Rows need user_id; name and score default to empty and 0, as do user_result and
        // max_result below.
        val rows = response.getJSONArray("items").mapObjects {
            WebGameLeaderboard(it.getLong("user_id"), it.optString("name"), it.optInt("score"))
        }
        // The app description must be present under "app"; the rows are copied into an ArrayList
        // for WebLeaderboardData.
        return WebLeaderboardData(
            WebApiApplication.CREATOR.parse(response.getJSONObject("app")), ArrayList(rows),
            response.optInt("user_result"), response.optInt("max_result")
        )
    }
}

class AppsGetRecommendations(query: String?, count: Int, offset: Int, limit: Int) : WebApiRequest<List<WebApiApplication>>("apps.getRecommendations") {
    init {
        param("q", query)
        param("count", count)
        param("offset", offset)
        param("limit", limit)
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects(WebApiApplication.CREATOR::parse)
}

/** The descriptions of a scope type's scopes, by name. */
class AppsGetScopes(name: String) : WebApiRequest<Map<String, String>>("apps.getScopes") {
    init {
        param("type", name)
    }

    /**
     * Each item maps its name to its title; if a name repeats, toMap keeps the later title.
     */
    override fun parse(r: JSONObject) = r.responseItems().mapObjects { it.getString("name") to it.optString("title") }.toMap()
}

/** The VK apps sections and the catalogue activities in one execute call. */
class AppsGetVKAppsAndActivities(query: String?, lat: Double, lon: Double) : WebApiRequest<VKAppsAndActivities>("execute") {
    init {
        // A null query is sent as an empty string; args is inlined as JSON text into the execute
        // code below.
        val args = JSONObject().put("q", query ?: "")
        // Location is added only when both coordinates are non-zero: (55.75, 37.6) is sent, but
        // (55.75, 0.0) sends no location at all.
        if (lat != 0.0 && lon != 0.0) args.put("latitude", lat.toString()).put("longitude", lon.toString())
        param("code", "return {sections: API.apps.getVkApps($args), activities: API.apps.getCatalogActivities({})};")
    }

    /**
     * Both parts are required: sections as an array of AppsSection, activities as an object whose
     * items array is read by activity.
     */
    override fun parse(r: JSONObject): VKAppsAndActivities {
        val response = r.getJSONObject("response")
        return VKAppsAndActivities(
            response.getJSONArray("sections").mapObjects(AppsSection::parse),
            response.getJSONObject("activities").getJSONArray("items").mapObjects(::activity)
        )
    }
}

class AppsIsNotificationsAllowed(id: Long) : WebApiRequest<Boolean>("apps.isNotificationsAllowed") {
    init {
        param("app_id", id)
    }

    /**
     * A missing is_allowed field reads as false.
     */
    override fun parse(r: JSONObject) = r.getJSONObject("response").optBoolean("is_allowed")
}

class AppsNeedShowAddToMainScreen(id: Long) : WebApiRequest<AddToMainScreenSuggestion>("apps.needShowAddToMainScreen") {
    init {
        param("app_id", id)
    }

    /**
     * need_show defaults to false; an event string that matches no AppLifecycleEvent value, or no
     * event at all, gives null.
     */
    override fun parse(r: JSONObject): AddToMainScreenSuggestion = r.getJSONObject("response").let { json ->
        AddToMainScreenSuggestion(json.optBoolean("need_show"), AppLifecycleEvent.values().firstOrNull { it.value == json.optString("event") })
    }
}

/** How a community widget made from the app's code would look. */
class AppWidgetGetPreview(id: Long, groupId: Long, code: String, type: String) : WebApiRequest<JSONObject>("appWidgets.getPreview") {
    init {
        param("app_id", id)
        param("group_id", groupId)
        param("code", code)
        param("type", type)
    }

    /**
     * The preview object is returned unparsed.
     */
    override fun parse(r: JSONObject): JSONObject = r.getJSONObject("response")
}
