/*
 * Holds an app sticker action: an app id and an optional context string. parse builds it from
 * JSON, and CREATOR rebuilds it from a Serializer.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

data class WebActionApp(
    val appId: Int,
    val appContext: String?
) : StickerAction() {

    /**
     * Fields are read in the same order serializeTo writes them, so changing only one side shifts
     * every later value.
     */
    constructor(s: Serializer) : this(
        s.readInt(),
        s.readString()
    )

    override fun serializeTo(s: Serializer) {
        s.writeInt(appId)
        s.writeString(appContext)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionApp> = object : Serializer.Creator<WebActionApp> {
            override fun createFromSerializer(s: Serializer) = WebActionApp(s)
            override fun newArray(size: Int) = arrayOfNulls<WebActionApp>(size)
        }

        /**
         * A missing "app_id" throws a JSONException, while a missing "app_context" leaves
         * appContext null.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionApp(
            appId = json.getInt("app_id"),
            appContext = json.optString("app_context", null)
        )
    }
}
