package com.vk.superapp.api.internal.requests

import org.json.JSONArray
import org.json.JSONObject

/** A VK answer of the form {"response": 1} (or true) means done. */
internal fun JSONObject.isOkResponse(): Boolean = when (val r = opt("response")) {
    is Boolean -> r
    is Number -> r.toInt() == 1
    is JSONObject -> r.optInt("success", 1) == 1
    else -> false
}

/** The items of a {"response": {"items": [...]}} or {"response": [...]} answer. */
internal fun JSONObject.responseItems(): JSONArray =
    optJSONArray("response") ?: getJSONObject("response").optJSONArray("items") ?: JSONArray()

internal fun <T> JSONArray.mapObjects(map: (JSONObject) -> T): List<T> = List(length()) { map(getJSONObject(it)) }
