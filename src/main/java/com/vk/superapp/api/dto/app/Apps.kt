package com.vk.superapp.api.dto.app

import org.json.JSONArray
import org.json.JSONObject

/** A section of the apps catalogue: its apps, title, total count and how it is shown. */
data class AppsSection(
    val id: String,
    val apps: List<WebApiApplication>,
    val title: String,
    val count: Int,
    val viewType: ViewType
) {
    enum class ViewType(val value: String) {
        LIST_SIMPLE("list_simple"), LIST("list"), CARDS("cards");

        companion object {
            fun from(value: String?) = values().firstOrNull { it.value == value } ?: LIST_SIMPLE
        }
    }

    companion object {
        fun parse(json: JSONObject): AppsSection {
            val items = json.optJSONArray("items") ?: JSONArray()
            val apps = List(items.length()) { WebApiApplication.CREATOR.parse(items.getJSONObject(it)) }
            return AppsSection(
                id = json.optString("id"),
                apps = apps,
                title = json.optString("title", json.optString("name")),
                count = json.optInt("count", apps.size),
                viewType = ViewType.from(json.optString("view_type"))
            )
        }
    }
}

/** The games main page: the sections with their games, and the popular games. */
data class GamesPage(val sections: List<AppsSection>, val popularGames: List<WebApiApplication>)

/** One page of an apps search: the apps found and how many there are in all. */
data class AppsSearchResponse(val items: List<WebApiApplication>, val count: Int)

/** Whether to suggest adding the app to the home screen. */
data class AddToMainScreenSuggestion(val needShow: Boolean, val event: AppLifecycleEvent?)

/** What a message from a community to the user is about. */
enum class AppIntent(val value: String) {
    NON_PROMO_NEWSLETTER("non_promo_newsletter"), PROMO_NEWSLETTER("promo_newsletter"), CONFIRMED_NOTIFICATION("confirmed_notification")
}

/** A moment of an app's life the server counts (add-to-home suggestions). */
enum class AppLifecycleEvent(val value: String) {
    APP_OPENED("app_opened"), APP_CLOSED("app_closed"), SUGGESTION_SHOWN("suggestion_shown")
}

/** The device permissions the user granted to an app. */
data class AppPermissions(val names: List<String>)

/** A catalogue activity: a friend or a community that used an app. */
data class WebAppActivities(val appId: Long, val text: String, val date: Long)

/** The VK apps sections with the catalogue activities. */
data class VKAppsAndActivities(val sections: List<AppsSection>, val activities: List<WebAppActivities>)

/** The URL to open an app at, with its original link. */
data class WebAppEmbeddedUrl(val viewUrl: String, val originalUrl: String)

/** An app found by its link, and where to open it. */
data class ResolvingResult(val app: WebApiApplication, val embeddedUrl: WebAppEmbeddedUrl)

/** An in-app purchase: the order id, its item and state. */
data class WebOrder(val orderId: Long, val itemCode: String?, val status: String)

internal fun JSONArray?.apps(): List<WebApiApplication> =
    if (this == null) emptyList() else List(length()) { WebApiApplication.CREATOR.parse(getJSONObject(it)) }
