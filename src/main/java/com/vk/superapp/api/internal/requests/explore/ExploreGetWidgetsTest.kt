package com.vk.superapp.api.internal.requests.explore

import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The superapp's universal widgets, as VK gives them. */
class ExploreGetWidgetsTest : WebApiRequest<JSONObject>("superApp.getWidgets") {
    override fun parse(r: JSONObject): JSONObject = r.getJSONObject("response")
}
