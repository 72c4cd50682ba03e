/*
 * Fetches one page of the html5 catalog for a single section and returns it as an AppsSection
 * carrying that section id.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.AppsSection
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

class AppsGetGamesSection(
    val sectionId: String,
    val offset: Int = 0,
    val count: Int = 20
) : WebApiRequest<AppsSection>(apiMethod = "apps.getCatalog") {

    /**
     * offset and count page through the section; for example, offset 20 with count 20 asks for
     * items 21 to 40.
     */
    init {
        param("section_id", sectionId)
        param("offset", offset)
        param("count", count)
        // Platform is "html5", matching the html5 catalog used by the main page.
        param("platform", "html5")
    }

    override fun parse(r: JSONObject): AppsSection {
        val response = r.getJSONObject("response")
        val jArray = response.getJSONArray("items")
        val appsArray: List<WebApiApplication> = if (jArray != null) {
            // Entries that are not JSON objects are skipped rather than failing the parse.
            List(jArray.length()) { jArray.optJSONObject(it)?.let { webApi -> WebApiApplication.CREATOR.parse(webApi) } }.mapNotNull { it }
        } else {
            emptyList()
        }
        // count is the server's total for the section, so it can exceed the number of apps in this
        // page.
        val count = response.getInt("count")

        // The title is left empty and the view type is fixed to list_simple, the same view type
        // the main page script uses.
        return AppsSection(
            id = sectionId,
            apps = appsArray,
            title = "",
            count = count,
            viewType = AppsSection.ViewType.LIST_SIMPLE
        )
    }
}
