package com.vk.core.extensions

import org.json.JSONException
import org.json.JSONObject

/** The text as a JSON object; text that is not one gives an empty object. */
fun String.toJsonSafe(): JSONObject = try {
    JSONObject(this)
} catch (e: JSONException) {
    JSONObject()
}

/** The value under name as a number, or null when it is absent or null. */
fun JSONObject.getIntOrNull(name: String): Int? = if (isNull(name)) null else getInt(name)

fun JSONObject.getLongOrNull(name: String): Long? = if (isNull(name)) null else getLong(name)
