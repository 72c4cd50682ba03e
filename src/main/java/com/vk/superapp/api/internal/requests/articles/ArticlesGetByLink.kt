/*
 * Looks up articles by link: the url goes out as links, and each answer item becomes a WebArticle
 * that needs id, with owner_id, title and url defaulting to 0 or empty.
 */
package com.vk.superapp.api.internal.requests.articles

import com.vk.superapp.api.dto.article.WebArticle
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

class ArticlesGetByLink(url: String) : WebApiRequest<List<WebArticle>>("articles.getByLink") {
    init {
        param("links", url)
    }

    override fun parse(r: JSONObject) = r.responseItems().mapObjects {
        WebArticle(it.getLong("id"), it.optLong("owner_id"), it.optString("title"), it.optString("url"))
    }
}
