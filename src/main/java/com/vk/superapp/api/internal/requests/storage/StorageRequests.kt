/*
 * Key/value storage requests for one app. StorageRequest adds app_id and global before each
 * subclass adds its own parameters. Get returns a key-to-value map, getKeys returns a page of key
 * names, and set returns a Boolean.
 */
package com.vk.superapp.api.internal.requests.storage

import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import org.json.JSONObject

/** An app's key/value storage request: the app's own keys for the user, or the app's global ones. */
abstract class StorageRequest<T>(method: String, id: Long, global: Boolean) : WebApiRequest<T>(method) {
    /**
     * This init block runs before every subclass init block, so app_id and global come first in
     * every storage request.
     */
    init {
        param("app_id", id)
        param("global", global)
    }
}

class StorageGet(keys: Array<String>, id: Long, global: Boolean) : StorageRequest<Map<String, String>>("storage.get", id, global) {
    init {
        // Keys go as one comma-joined string: keys a and b become "a,b".
        param("keys", keys.joinToString(","))
    }

    /**
     * Each item needs both a key and a value, or getString throws. If a key repeats, toMap keeps
     * its last value.
     */
    override fun parse(r: JSONObject) = r.getJSONArray("response").mapObjects { it.getString("key") to it.getString("value") }.toMap()
}

class StorageGetKeys(id: Long, global: Boolean, count: Int, offset: Int) : StorageRequest<List<String>>("storage.getKeys", id, global) {
    init {
        param("count", count)
        param("offset", offset)
    }

    /**
     * The response is a plain array of key strings. count and offset choose which slice of those
     * keys comes back.
     */
    override fun parse(r: JSONObject): List<String> = r.getJSONArray("response").let { a -> List(a.length()) { a.getString(it) } }
}

class StorageSet(key: String, value: String, id: Long, global: Boolean) : StorageRequest<Boolean>("storage.set", id, global) {
    init {
        param("key", key)
        param("value", value)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
