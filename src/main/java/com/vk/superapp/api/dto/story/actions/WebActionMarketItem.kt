/*
 * Holds a market item sticker action: a required title plus an optional product id, owner id and
 * link. parse builds it from JSON, and serializeTo with the Serializer constructor round-trips it
 * in the fixed order title, product id, owner id, link.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.core.extensions.getIntOrNull
import com.vk.core.extensions.getLongOrNull
import com.vk.core.serialize.Serializer
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

data class WebActionMarketItem(
    val title: String,
    val productId: Long?,
    val ownerId: Int?,
    val link: String?
) : StickerAction() {

    /**
     * The Opt reads pair with writeLongOpt and writeIntOpt, so productId and ownerId keep their
     * null state across a round trip. A null title makes the !! throw.
     */
    constructor(s: Serializer) : this(
        s.readString()!!,
        s.readLongOpt(),
        s.readIntOpt(),
        s.readString()
    )

    @Throws(IOException::class)
    override fun serializeTo(s: Serializer) {
        s.writeString(title)
        s.writeLongOpt(productId)
        s.writeIntOpt(ownerId)
        s.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionMarketItem> = object : Serializer.Creator<WebActionMarketItem> {
            override fun createFromSerializer(s: Serializer) = WebActionMarketItem(s)
            override fun newArray(size: Int) = arrayOfNulls<WebActionMarketItem>(size)
        }

        /**
         * Only "title" is required here, and getString throws a JSONException when it is missing.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionMarketItem(
            title = json.getString("title"),
            productId = json.getLongOrNull("product_id"),
            ownerId = json.getIntOrNull("owner_id"),
            link = json.optString("link", null)
        )
    }
}
