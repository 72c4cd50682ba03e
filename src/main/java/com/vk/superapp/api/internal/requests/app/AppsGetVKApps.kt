/*
 * Requests VK apps sections, optionally filtered by section id, search query and location, and
 * parses the response array into AppsSection entries in server order.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetVKApps(
    val sectionId: String?,
    lat: Double = 0.toDouble(),
    lon: Double = 0.toDouble(),
    query: String? = null
) : WebApiRequest<List<AppsSection>>(apiMethod = "apps.getVkApps") {

    init {
        param("section_id", sectionId)
        param("q", query)
        // Location is sent only when both coordinates are non-zero; for example, lat 55.7 with lon
        // 0.0 sends neither.
        if (lat != 0.toDouble() && lon != 0.toDouble()) {
            param("latitude", lat.toString())
            param("longitude", lon.toString())
        }
    }

    override fun parse(r: JSONObject): List<AppsSection> {
        val appsList = arrayListOf<AppsSection>()
        val jArray = r.getJSONArray("response")
        for (i in 0 until jArray.length()) {
            // An entry that is not a JSON object throws JSONException, which fails the whole
            // parse.
            val item = jArray.getJSONObject(i)
            val app = AppsSection.parse(item)
            appsList.add(app)
        }
        return appsList
    }
}
