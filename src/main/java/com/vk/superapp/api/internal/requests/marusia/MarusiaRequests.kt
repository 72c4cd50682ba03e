/*
 * Assistant requests that send no parameters. They differ only in how they read the answer: raw
 * text, a Boolean, a server-type enum, or a list of suggestions.
 */
package com.vk.superapp.api.internal.requests.marusia

import com.vk.superapp.api.dto.assistant.AssistantSuggest
import com.vk.superapp.api.dto.assistant.MarusiaServerType
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

class MarusiaGetCapabilities : WebApiRequest<String>("marusia.getCapabilities") {
    /**
     * Returns the response value as text, whatever its JSON kind, so the caller does the parsing.
     */
    override fun parse(r: JSONObject): String = r.get("response").toString()
}

class MarusiaGetOnboarding : WebApiRequest<Boolean>("marusia.getOnboarding") {
    override fun parse(r: JSONObject) = r.isOkResponse()
}

class MarusiaGetServerType : WebApiRequest<MarusiaServerType>("marusia.getServerType") {
    /**
     * The comparison ignores case, so "TEST" also gives TEST. Any other value, including a missing
     * type, gives PROD.
     */
    override fun parse(r: JSONObject) =
        if (r.getJSONObject("response").optString("type").equals("test", true)) MarusiaServerType.TEST else MarusiaServerType.PROD
}

class MarusiaGetSuggests : WebApiRequest<List<AssistantSuggest>>("marusia.getSuggests") {
    /**
     * A suggestion with no text becomes an empty string rather than being dropped.
     */
    override fun parse(r: JSONObject) = r.responseItems().mapObjects { AssistantSuggest(it.optString("text")) }
}
