/*
 * Builds one apps.search call from the text, filters and page bounds, then reads back the found
 * apps and their total count.
 */
package com.vk.superapp.api.requests.app

import com.vk.superapp.api.dto.app.AppsSearchResponse
import com.vk.superapp.api.dto.app.apps
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** Searches the apps catalogue by text, with filters, one page at a time. */
class WebAppsSearch(query: String, filters: Collection<String>, count: Int, offset: Int) : WebApiRequest<AppsSearchResponse>("apps.search") {
    init {
        param("q", query)
        // Filters go as one comma-joined string, and an empty collection sends an empty string.
        param("filters", filters.joinToString(","))
        param("count", count)
        param("offset", offset)
    }

    override fun parse(r: JSONObject): AppsSearchResponse = r.getJSONObject("response").let {
        // A missing count reads as 0.
        AppsSearchResponse(it.optJSONArray("items").apps(), it.optInt("count"))
    }
}
