package com.vk.superapp.api.dto.notification

import org.json.JSONObject

/** A page of the apps' notifications, with where the next page starts. */
data class AppsNotificationsGetResponse(val count: Int, val items: List<JSONObject>, val nextFrom: String?)
