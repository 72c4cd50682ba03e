/*
 * Converts between stat objects and JSON using its own Gson from GsonCreator, separate from the
 * one GsonProvider caches.
 */
package com.vk.stat.scheme

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * Serialize/deserialize objects to JSON which has the exact same format as predefined in the stat scheme.
 */
object SchemeStatJson {

    private val parser = JsonParser()
    private val gson: Gson = GsonCreator.create()

    fun <T> fromJson(json: String?, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }

    /**
     * Objects are appended and arrays are flattened one level, so [{"a":1}] and {"b":2} give
     * [{"a":1},{"b":2}]; primitives and nulls are dropped, and malformed strings throw.
     */
    fun toJsonArray(jsonEvents: ArrayList<String>): String {
        val jsonArray = JsonArray()

        jsonEvents.forEach { event ->
            val parsedJson = parser.parse(event)

            when {
                parsedJson.isJsonObject -> jsonArray.add(parsedJson.asJsonObject)
                parsedJson.isJsonArray -> jsonArray.addAll(parsedJson.asJsonArray)
            }
        }

        return gson.toJson(jsonArray)
    }

    fun <T : Any> toJsonArray(value: T): String {
        return gson.toJson(value)
    }
}
