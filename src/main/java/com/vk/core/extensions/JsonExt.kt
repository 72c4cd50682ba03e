package com.vk.core.extensions

import org.json.JSONException
import org.json.JSONObject

/** The text as a JSON object; text that is not one gives an empty object. */
fun String.toJsonSafe(): JSONObject = try {
    JSONObject(this)
} catch (e: JSONException) {
    JSONObject()
}
